/*
 * Drives the audio and video side of a multi-seat live room on an Agora RTC engine: it configures
 * the engine, joins and leaves the channel, reacts to engine callbacks, and keeps the on-screen
 * seat layout matched to the seat list the server sends. Seat updates enter through updateSeats
 * and go to findOrRenderSeat, which replaces the shared seats list, flushes uids parked in
 * pendingUids, creates any missing view units and, for the anchor, rebuilds the push transcoding
 * layout. Remote video appears when the engine reports a first decoded frame, through
 * renderRemoteUi; a uid that arrives before the layout or its seat exists waits in pendingUids
 * until the next full seat update. setLayout must run before any seat update with isUpdateLayout
 * set, and the leaving flag makes leaveChannel act once until the engine reports the leave or
 * error 18.
 */
package com.dalvebex.android.live.live_views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.dalvebex.android.common.framework.loggo.Log2File;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.gift_impl.entity.Gift;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.entity.LiveConfig;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.entity.MicLayoutEntity;
import com.dalvebex.android.live.live_views.entity.Seat;
import com.dalvebex.android.live.live_views.entity.Unit;
import com.dalvebex.android.live.live_views.widget.LiveMirUserInfoView;
import com.dalvebex.android.live.utils.MirUserManager;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.util.ZAArray;

import com.talreren.live.base.engine.AGEventHandler;
import io.agora.impl.LiveEngineImpl;
import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.VideoCanvas;
import io.entity.LiveRemoteVideoStats;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共声视频类（连麦视频组件类）
 */

public class HnLiveController extends BroadcastLiveController<AgoraVideoLayout> {
    private static final String TAG = HnLiveController.class.getSimpleName();
    /**
     * Fallback render task that onUserJoined schedules 10 s after a seated user joins; it is
     * cancelled when that user's first frame decodes or the channel is left, and one instance is
     * reused with its uid overwritten.
     */
    private RenderRemoteUiRunnable renderRunnable;//渲染远端ui
    /**
     * Built once when the anchor has a push URL and a transcoding profile; while it is non-null
     * the push URL counts as already added, and leaveChannel sets it back to null so a later join
     * adds the URL again.
     */
    private LiveTranscoding transcoding;//旁路转推流布局
    /**
     * Uids that could not be rendered yet, because the layout was not set or no seat matched;
     * flushPendingUids drains them on the next full seat update.
     */
    private ZAArray<Integer> pendingUids = new ZAArray<>();//待渲染的Ui列表
    /**
     * Set in onJoinChannelSuccess; maybeStartTranscoding returns early until then, so transcoding
     * is never set up before the channel is joined.
     */
    private boolean joined = false;//是否已经加入频道
    /**
     * Created with no Looper argument, so it runs posted work on the Looper of the thread that
     * builds the controller; engine callbacks post their UI work through it.
     */
    private Handler handler = new Handler();
    /**
     * 记录上次渲染座位数的时间戳，防止乱序
     */
    private long lastTimestamp = 0;
    /**
     * 是否正在离开频道（防抖）
     */
    private boolean leaving;

    public HnLiveController(Context context) {
        super(context);
    }


    /**
     * 声视频初始化
     */
    public synchronized void init(boolean preCalled) {
        // Sets the engine uid, Web SDK interop and beauty capture before joining, because
        // joinChannel reads the engine config; setLayout applies the same three settings as well.
        Log2File.get("live").level(Log.INFO).write(TAG +"-init");
        //设置用户ID
        engine.getEngineConfig().mUid = (int) config.liveInfo.myUid;
        //开启与Web SDK互通
        engine.getmLiveEngine().enableWebSdkInteroperability(true);
        //打开美颜功能
        engine.getmLiveEngine().isFUCapture(LiveConfigManager.isFaceBeautyEnabled());
        joinChannel(true, preCalled);
    }

    public void setLayout(AgoraVideoLayout agoraVideoLayout) {
        this.videoLayout = agoraVideoLayout;
        videoLayout.setLiveInfoListener(listener.infoListener);
        // Layout width is the screen width minus 8 dp on each side, and height is width divided by
        // videoRatio; e.g. a 1080 px screen at density 3 gives 1080 - 2*24 = 1032, and a ratio of
        // 0.75 gives a height of 1376.
        int w = DensityUtils.getScreenWidth(context);
        int layoutWidth = w - (int) DensityUtils.dp2px(context, 8.0f) * 2;
        AgoraLiveLayStyle layStyle = new AgoraLiveLayStyle.Builder()
                .setSize(layoutWidth, (int) (layoutWidth / config.liveInfo.videoRatio))// 设定宽度和视频长宽比
                .build();
        videoLayout.setLiveLayStyle(layStyle);
        // Position and size are fractions of the layout: the anchor's seat starts 29.17% across
        // and 2.07% down and covers 41.67% of the width and 38.86% of the height.
        Unit localSeat = new Unit()
                .setUid((int) config.liveInfo.anchorUid)// 设定主播ID
                .setPosition(0.2917f, 0.0207f)// 设定本地seat X轴，y轴位置
                .setSize(0.4167f, 0.3886f)// 设定本地seat 宽度，长度
                .setUsid(config.liveInfo.anchorUsid)// 设定主播设备ID
                .setIndex(0); // 本地用户座位

        //设置用户ID
        engine.getEngineConfig().mUid = (int) config.liveInfo.myUid;
        //开启与Web SDK互通
        engine.getmLiveEngine().enableWebSdkInteroperability(true);
        //打开美颜功能
        engine.getmLiveEngine().isFUCapture(LiveConfigManager.isFaceBeautyEnabled());
        // Only when liveType is 1 is the anchor seat put into seats and given a local unit;
        // addLocalUnit does nothing without a listener, but the seat stays in the list either way.
        if (config.liveInfo.liveType == 1) {
            //加入本地视频
            seats.add(localSeat);
            addLocalUnit(localSeat);
        }
    }

    /**
     * 暂停直播
     */
    public void pauseLive() {
        // Muting always happens; the engine itself is paused only when the remote switch allows it
        // and this client broadcasts, and resumeLive mirrors the same condition so a pause is not
        // left unmatched.
        engine.muteAll(true);
        if (SwitchesManager.getInstance().isEnginePauseEnabled() && isBroadcaster()) {
            engine.getmLiveEngine().pause();
        }
    }

    /**
     * 恢复直播
     */
    public void resumeLive() {
        engine.muteAll(false);
        if (SwitchesManager.getInstance().isEnginePauseEnabled() && isBroadcaster()) {
            engine.getmLiveEngine().resume();
        }
    }

    @Override
    public void destroy() {
        // The channel is left first, which removes the push URL and cancels the fallback render;
        // only after that are the views released and the event handler unregistered.
        leaveCurrentChannel();
        leave();
    }

    /**
     * 清理视频流相关资源
     */
    public void leave() {
        if (videoLayout != null) {
            videoLayout.release();
        }
        if (isBroadcaster()) {
            enableLocalVideo(false);
        }
        // After this the handler is detached and null, so this controller gets no further engine
        // callbacks until initEventHandler registers a new one.
        engine.getmLiveEngine().removeEngineEventHandlerView(eventHandler);
        eventHandler = null;
        releaseCamera();
    }

    /**
     * 释放摄像头资源
     */
    public void releaseCamera() {
        engine.getmLiveEngine().releaseCameraRender();
    }

    /**
     * 离开当前声网频道
     */
    private void leaveCurrentChannel() {
        leaveChannel(engine.getEngineConfig().mChannel);
    }

    @Override
    protected void initEventHandler() {
        // A single handler answers every engine event; any callback that touches views sends the
        // work through runOnUiThread or the handler instead of doing it inline.
        eventHandler = new AGEventHandler() {
            @Override
            public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
                Log2File.get("live").level(Log.INFO).write(TAG +"-onFirstRemoteVideoDecoded-" + uid);
                ((Activity) context).runOnUiThread(() -> renderRemoteView(uid));
                if (renderRunnable != null) {
                    handler.removeCallbacks(renderRunnable);
                }
            }

            private void renderRemoteView(int uid) {
                renderRemoteUi(uid);
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                // The probe seat holds only the uid, so the lookup depends on Seat equality
                // matching by uid; users who are not in the current seat list get no join callback
                // and no fallback render.
                Seat seat = new Seat();
                seat.uid = uid;
                if (seats.contains(seat) && listener != null) {
                    listener.onUserJoined(uid);
                    if (renderRunnable == null) {
                        renderRunnable = new RenderRemoteUiRunnable();
                    }
                    handler.removeCallbacks(renderRunnable);
                    renderRunnable.uid = uid;
                    // If no first frame decodes within 10 s, the runnable renders the seat anyway,
                    // so the seat still appears.
                    handler.postDelayed(renderRunnable, 10 * 1000);
                }
            }

            @Override
            public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
                handler.post(() -> handleFirstLocalFrame());
            }

            private void handleFirstLocalFrame() {
                if (isAnchor()) {
                    if (getAnchorListener() != null) {
                        getAnchorListener().onLocalVideoReady();
                    }
                } else if (isBroadcaster()) {
                    if (getAudienceListener() != null) {
                        getAudienceListener().onLocalVideoReady();
                    }
                }
            }

            @Override
            public void onRemoteVideoStates(LiveRemoteVideoStats liveRemoteVideoStats) {
                if (listener != null && liveRemoteVideoStats != null) {
                    // Reports are throttled per uid through a stored timestamp: with the last
                    // report at t=0, stats at t=3000 ms are dropped and stats at t=5001 ms are
                    // reported and become the new mark.
                    long lastReportTime = PreferenceUtil.getLong(context, "live_bierate_timing|" + liveRemoteVideoStats.uid, 0L);
                    if (System.currentTimeMillis() - lastReportTime > 5 * 1000) {
                        PreferenceUtil.save(context, "live_bierate_timing|" + liveRemoteVideoStats.uid, System.currentTimeMillis());
                        listener.onRemoteVideoStats(liveRemoteVideoStats.uid, liveRemoteVideoStats.width, liveRemoteVideoStats.height, liveRemoteVideoStats.bitrate);
                    }
                }
            }

            @Override
            public void onFirstLocalAudioFrame(int elapsed) {

            }

            @Override
            public void onFirstRemoteAudioFrame(int uid, int elapsed) {

            }

            @Override
            public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {

            }

            @Override
            public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
                Log2File.get("live").level(Log.INFO).write(TAG +
                        "-onJoinChannelSuccess-uid: " + uid + ",channel:" + (channel == null ? "" : channel));
                if (engine != null) {
                    engine.adjustAudioMixingVolume(100);
                }
                // joined must be set before maybeStartTranscoding runs, or the call returns early
                // and the anchor's push layout is not set up until the next seat update.
                handler.post(() -> checkAnchorPublish());
                joined = true;
                maybeStartTranscoding(seats);
            }

            private void checkAnchorPublish() {
                if (isAnchor()) {
                    if (getAnchorListener() != null) {
                        Log2File.get("live").level(Log.INFO).write(TAG +"-onJoinChannelSuccess-onAnchorPublishSuccess");
                        getAnchorListener().onPublishSuccess();
                    }
                }
                if (getAudienceListener() != null) {
                    listener.onAudienceJoinSuccess();
                }
            }

            @Override
            public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
                if (listener != null) {
                    listener.onRejoinChannelSuccess(channel, (long) uid);
                }
            }

            @Override
            public void onUserOffline(final int uid, int reason) {
                // When the anchor goes offline, only the audience listener is told; any other
                // user's unit is removed on the handler thread, and only if the layout has a seat
                // for that uid.
                if (uid == config.liveInfo.anchorUid) {
                    //主播推流丢失
                    if (getAudienceListener() != null) {
                        getAudienceListener().onAnchorOffline();
                    }
                } else {
                    if (videoLayout != null && videoLayout.findSeat(uid) != null) {
                        handler.post(() -> removeUser(uid));
                    }
                }
            }

            private void removeUser(int uid) {
                videoLayout.removeUser(uid);
            }

            @Override
            public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {

            }

            @Override
            public void onRoleChanged(int oldRole, int newRole) {

            }

            @Override
            public void onUpdateSessionStats(IRtcEngineEventHandler.RtcStats stats) {

            }

            @Override
            public void onUserMuteAudio(final int uid, final boolean muted) {
                if (videoLayout != null) {
                    handler.post(() -> muteUser(uid, muted));
                }
            }

            private void muteUser(int uid, boolean muted) {
                videoLayout.setUserAudioMuted(uid, muted);
            }

            @Override
            public void onConnectionInterrupted() {

            }

            @Override
            public void onConnectionLost() {
                if (listener != null) {
                    listener.onConnectionLost();
                }
            }

            @Override
            public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
                // Clears the debounce flag so that a later leaveChannel call is carried out again.
                leaving = false;
                if (listener != null) {
                    listener.onLeaveChannel(stats);
                }
                Log2File.get("live").level(Log.INFO).write(TAG +"-onLeaveChannel");
            }

            @Override
            public void onError(int err) {
                Log2File.get("live").level(Log.INFO).write(TAG +"-onError: " + err);
                // Engine error codes become app codes with user messages: 1001/1002 map to 3, the
                // camera error to 7 for the anchor and 5 for others, the microphone error to 8 or
                // 6, codes 1008 to 1015 go to the audience listener as 1015, 17 maps to 25, and 18
                // only clears leaving; every code is logged first.
                switch (err) {
                    case 10:
                        if (listener != null) {
                            listener.onError(10, "网络异常，请重试");
                        }
                        break;
                    case 1001:
                    case 1002:
                        if (listener != null) {
                            listener.onError(3, "网络异常，请重试");
                        }
                        break;
                    case 1003:
                        //摄像头权限被关闭
                        if (isAnchor()) {
                            if (listener != null) {
                                listener.onError(7, "无法打开摄像头 !");
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(5, "无法打开摄像头 !");
                            }
                        }
                        break;
                    case 1018:
                        //麦克风权限被关闭
                        if (isAnchor()) {
                            if (listener != null) {
                                listener.onError(8, "无法打开麦克风 !");
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(6, "无法打开麦克风 !");
                            }
                        }
                        break;
                    case 1008:
                    case 1009:
                    case 1010:
                    case 1015:
                        if (getAudienceListener() != null) {
                            getAudienceListener().onError(1015);
                        }
                        break;
                    case 17:
                        //无法进入声网房间
                        if (listener != null) {
                            listener.onError(25, "进入房间失败！");
                        }
                        break;
                    case 18:
                        //离开声网房间
                        leaving = false;
                        break;
                    default:
                        break;
                }
            }

        };
        engine.getmLiveEngine().addEngineEventHandlerView(eventHandler);
    }

    @Override
    protected int getLiveType() {
        return 1;
    }

    /**
     * Returns null when no renderer view could be made. The view starts INVISIBLE and is shown
     * only by renderRemoteUi, so a unit built by renderSeat stays hidden until its stream is
     * rendered.
     */
    private Unit createUnit(Seat seat) {
        SurfaceView video = createRendererView(seat.index, true);
        if (video == null) {
            return null;
        }
        video.setVisibility(View.INVISIBLE);
        Unit unit = new Unit<SurfaceView>()
                .setUid(seat.uid)// 设定远端用户ID
                .setUsid(seat.usid)// 设定远端设备ID
                .setPosition(seat.x, seat.y)// 设定远端seat X轴，y轴位置
                .setSize(seat.width, seat.height)// 设定远端seat 宽度，长度
                .setIndex(seat.index) // 远端用户座位
                .setSurfaceView(video) // 传入显示视频
                .setInfoView(createUserInfoView(seat))// 传入 用户昵称，性别，权限图等UI
                .setLoadingView(createLoadingView(seat));// 传入 默认填充图等UI
        if (videoLayout != null) {
            videoLayout.addUnit(unit, seats);
        }
        return unit;
    }

    /**
     * 渲染远端 ui
     *
     * @param uid
     */
    private synchronized void renderRemoteUi(int uid) {
        // With no layout yet, the uid is parked, and the next full seat update replays it through
        // flushPendingUids.
        if (videoLayout == null) {
            //界面尚未准备好，所以保存uid待view准备好graft进去
            Log2File.get("live").level(Log.DEBUG).write(TAG + " doRenderRemoteUi save uid：" + uid);
            pendingUids.add(uid);
            return;
        }
        Seat seat = videoLayout.findSeat(uid);
        // The seat found in the layout is treated as a Unit; a null result stays null, and the
        // check below sends that case to the seat-list lookup.
        Unit unit = (Unit) seat;
        //如果这个位置已经在layout中,更新
        if (seat != null && unit.surfaceView != null) {
            unit.surfaceView.setVisibility(View.VISIBLE);
            unit.loadingView.setVisibility(View.GONE);
            // count records how many times this uid has been rendered; only the first render,
            // count == 1, fires the callbacks and binds the stream, so a later fallback or a
            // repeat render just shows the views again.
            unit.count++;
        } else {
            //不在layout中，更新SeatsLayout
            if (listener != null) {
                // findOrRenderSeat with a real uid returns the matching seat from seats, or
                // returns null and queues the uid in pendingUids.
                seat = findOrRenderSeat(null, uid, false);
                if (seat != null) {
                    unit = createUnit(seat);
                    if(unit != null){
                        unit.surfaceView.setVisibility(View.VISIBLE);
                        listener.infoListener.onSeatsUpdated(seats);
                        unit.count++;
                    }
                }
            }
        }
        if (seat != null && unit != null && unit.count == 1) {

            if (listener != null) {
                listener.onRemoteVideoShown(uid + "", seat.index);
                Log2File.get("live").level(Log.DEBUG).write(TAG + "doRenderRemoteUi in layout-" + uid);
                if (uid != config.liveInfo.anchorUid) {
                    listener.onSeatRendered(seat);
                }
            }
            try {
                // 每一个SurfaceView代表一路视频流。引擎仅仅提供了SurfaceView给您使用
                if (engine.getEngineConfig().mUid != uid) {
                    engine.getmLiveEngine().setRemoteVideoStreamType(uid, 0);
                }
                engine.getmLiveEngine().setupRemoteVideo(new VideoCanvas(unit.surfaceView, 1, uid));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateSeats(MicLayoutEntity seats, long timestamp, boolean isUpdateLayout, boolean force) {
        Log2File.get("live").level(Log.DEBUG).write(TAG + "-upDateSeats");
        //时间戳早于当前渲染的座位数时间，直接drop掉
        if (seats == null) {
            return;
        }
        // Stale updates are dropped, but -1 bypasses both the check and the recording: with
        // lastTimestamp 200, an update at 150 is dropped, 250 is applied and recorded, and -1 is
        // applied while the stored value stays 250.
        if (lastTimestamp > timestamp && timestamp != -1) {
            Log2File.get("live").level(Log.DEBUG).write(TAG + "upDateSeats " + seats.micSeats.toString() + "time:" + seats.systemTimestamp);
            return;
        }
        if (timestamp != -1) {
            lastTimestamp = timestamp;
        }
        if (isUpdateLayout) {
            // videoLayout is used here without a null check, so setLayout must have run before any
            // update that asks for a layout change.
            videoLayout.updateSeats(seats.micSeats);
        }
        //给主播改变画面
        if (isBroadcaster() && updateAgoraProfile(seats)) {
            engine.configEngineEx(Constants.CLIENT_ROLE_BROADCASTER, config.agoraProfile.width, config.agoraProfile.height, config.agoraProfile.fps, config.agoraProfile.bitrate, config.liveInfo.encoderOption);
        }
        // Passing -1 selects the replace-and-render branch of findOrRenderSeat.
        findOrRenderSeat(seats.micSeats, -1, force);
    }

    /**
     * 找到对应的座位并渲染
     *
     * @param uid uid == -1 强制更新
     */
    private synchronized Seat findOrRenderSeat(ZAArray<Seat> seets, int uid, boolean forceUpdate) {
        // A uid other than -1 means a lookup with queueing on a miss; -1 means a full replacement
        // of seats from the given list.
        if (uid != -1) {
            for (Seat seat : this.seats) {
                if (seat.uid == uid) {
                    Log2File.get("live").level(Log.DEBUG).write(TAG + "renderAll find uid" + uid);
                    return seat;
                }
            }
            Log2File.get("live").level(Log.DEBUG).write(TAG + " renderAll save uid" + uid);
            pendingUids.add(uid);
        } else {
            Log2File.get("live").level(Log.DEBUG).write(TAG + " renderAll force" + seets.toString());
            //强制更新，清空本地seat位置
            this.seats.clear();
            this.seats.addAll(seets);
            //本地pendingtList中是否有待渲染uid
            flushPendingUids();
            renderMissingUnits(forceUpdate);
            maybeStartTranscoding(this.seats);
        }
        return null;
    }

    private void renderMissingUnits(boolean forceUpdate) {
        // Only a forced update adds units; each seat without a matching unit (matched by the same
        // equality as the seat lookup) gets a render task on the UI thread.
        if (forceUpdate) {
            if (videoLayout != null && listener != null) {
                ZAArray<Unit> units = videoLayout.getUnits();
                //未渲染uid处理
                for (Seat seat : seats) {
                    if (!units.contains(seat)) {
                        ((Activity) context).runOnUiThread(() -> renderSeat(seat));
                    }
                }
            }
        }
    }

    private void renderSeat(Seat seat) {
        // The local user's view is added through addLocalUnit, so renderSeat skips the own uid to
        // avoid a second unit.
        if (seat.uid == config.liveInfo.myUid) return;
        createUnit(seat);
    }

    private void flushPendingUids() {
        if (pendingUids.size() > 0) {
            // Each pending uid gets a probe seat and a UI task, and the list is cleared straight
            // after posting, so a uid that has no seat when its task runs is dropped instead of
            // queued again.
            for (Integer uid : pendingUids) {
                Seat seat = new Seat();
                seat.uid = uid;
                ((Activity) context).runOnUiThread(() -> renderPendingUid(seat, uid));
            }
            pendingUids.clear();
        }
    }

    private void renderPendingUid(Seat seat, Integer uid) {
        if (seats.contains(seat)) {
            // The own uid (queued by changeRole) gets a local preview unit; any other uid goes
            // through the remote render path.
            if (uid == config.liveInfo.myUid) {
                addLocalUnit(getSeatByUid(uid));
            } else {
                renderRemoteUi(uid);
            }
        }
    }

    /**
     * 添加本地显示流
     */
    private void addLocalUnit(Seat localSeat) {
        // Without a listener nothing is created. The local surface is placed on top in Z order so
        // it shows over remote surfaces, and its loading view is hidden because the preview shows
        // at once.
        if (listener != null) {
            localView = createRendererView(localSeat.index, false);
            localView.setZOrderOnTop(true);
            localView.setZOrderMediaOverlay(true);
            enableLocalVideo(true);
            LiveLoadingView liveLoadingView = createLoadingView(localSeat);
            liveLoadingView.setVisibility(View.GONE);
            ((AgoraVideoLayout) videoLayout).addUnit(new Unit()
                    .setUid(localSeat.uid)// 设定本地用户ID
                    .setUsid(localSeat.usid)// 设定本地设备ID
                    .setPosition(localSeat.x, localSeat.y)//本地seat X轴，y轴位置
                    .setSize(localSeat.width, localSeat.height)// 本地seat 宽度，长度
                    .setIndex(localSeat.index) // 本地用户座位
                    .setSurfaceView(localView) // 传入本地视频显示
                    .setInfoView(createUserInfoView(localSeat))// 传入 用户昵称，性别，权限图等UI
                    .setLoadingView(liveLoadingView)// 传入 默认填充图等UI
                    , seats);
        }
    }

    /**
     * 创建视频显示SurfaceView
     *
     * @param index  窗口索引
     * @param remote 是否是远端
     */
    private SurfaceView createRendererView(int index, boolean remote) {
        // TextureView and SurfaceView cannot be overlaid!
        float[] radius = clipRadii(index);
        // Both kinds of view get the same corner radii as the seat's info and loading views, so
        // the overlays line up.
        return remote ? engine.getmLiveEngine().createRemoteRendererView(context, radius) : engine.getmLiveEngine().createLocalRendererView(context, radius);
    }

    // 座位索引对应的圆角
    private float[] clipRadii(int index) {
        // The radius is 5 dp. The eight values are four x/y corner pairs: index 1 rounds the
        // first, second and fourth pairs, index 2 rounds the second and third, and index 0 or any
        // other index falls through to default and rounds all four.
        float radius = DensityUtils.dp2px(context, 5.0f);
        switch (index) {
            default:
            case 0:
                return new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            case 1:
                return new float[]{radius, radius, 0, 0, 0, 0, radius, radius};
            case 2:
                return new float[]{0, 0, radius, radius, radius, radius, 0, 0};
        }
    }

    /**
     * 设置旁路转推 线程安全
     */
    private synchronized void maybeStartTranscoding(ZAArray<Seat> seats) {
        // Only the anchor, with a non-empty seat list and a joined channel, sets up transcoding,
        // and only when the engine is a LiveEngineImpl.
        if (!isAnchor() || seats.isEmpty() || !joined) {
            return;
        }
        // 需要手动添加 managed transcoding layouts
        if (engine.getmLiveEngine() instanceof LiveEngineImpl) {
            setupTranscoding();
        }
    }

    private void setupTranscoding() {
        //设置了流，需要手动add
        boolean add = false;
        // The first call that has a push URL and a profile builds the transcoding object and sets
        // add; later calls only replace the user list, so the push URL is added once per join.
        if (!TextUtils.isEmpty(config.liveInfo.pushUrl) && config.liveInfo.transcodingProfile != null) {
            if (transcoding == null) {
                transcoding = new LiveTranscoding();
                transcoding.width = config.liveInfo.transcodingProfile.width;
                transcoding.height = config.liveInfo.transcodingProfile.height;
                transcoding.videoFramerate = config.liveInfo.transcodingProfile.fps;
                transcoding.videoBitrate = config.liveInfo.transcodingProfile.bitrate;
                add = true;
            }
        }

        if (!TextUtils.isEmpty(config.liveInfo.pushUrl) && transcoding != null) {
            //设置主播端的推流画面
            ArrayList<LiveTranscoding.TranscodingUser> transcodingUsers = new ArrayList<>();
            for (Seat seat : seats) {
                LiveTranscoding.TranscodingUser user = new LiveTranscoding.TranscodingUser();
                user.uid = (int) seat.uid;
                // Seat fractions are scaled to the output size and truncated: for 720x1280 output
                // and a seat at x 0.2917, y 0.0207, width 0.4167, this gives x 210, y 26, width
                // 300.
                user.x = (int) (seat.x * transcoding.width);
                user.y = (int) (seat.y * transcoding.height);
                user.zOrder = seat.z;
                user.width = (int) (seat.width * transcoding.width);
                user.height = (int) (seat.height * transcoding.height);
                transcodingUsers.add(user);
            }
            transcoding.setUsers(transcodingUsers);
            engine.getmLiveEngine().setLiveTranscoding(transcoding);
            //直播流推流
            if (add) {
                engine.getmLiveEngine().addPublishStreamUrl(config.liveInfo.pushUrl);
            }
        }
    }

    // 转换Seat到Unit里面的UI
    private LiveMirUserInfoView createUserInfoView(Seat seat) {
        LiveMirUserInfoView mirUserInfoView = new LiveMirUserInfoView(context);
        // Role 1 marks the anchor and 2 anyone else. The gift shown follows gender: 0 takes the
        // male gift, any other value the female one, and there is none without a live config.
        mirUserInfoView.setIsMe(config.liveInfo.myUid == seat.uid);
        mirUserInfoView.setRole(seat.uid == config.liveInfo.anchorUid ? 1 : 2);
        mirUserInfoView.setClipRadius(clipRadii(seat.index));
        mirUserInfoView.setOnInfoClickListener(listener != null ? listener.infoListener : null);
        LiveUser user = MirUserManager.getUser(seat.uid);
        if (user != null) {
            LiveConfig liveConfig = LiveConfigManager.getLiveConfig();
            mirUserInfoView.setUserInfo(user, config.liveInfo.anchorUid, user.gender == 0 ? liveConfig != null ? liveConfig.getMaleGift() : null : liveConfig != null ? liveConfig.getFemaleGift() : null);
        }
        if (seat.uid == config.liveInfo.anchorUid) {
            mirUserInfoView.markAnchor();
        }
        return mirUserInfoView;
    }

    // 数据接口，转换Seat到Unit的LoadingView
    private LiveLoadingView createLoadingView(Seat seat) {
        LiveLoadingView loadingView = new LiveLoadingView(context);
        loadingView.setClipRadius(clipRadii(seat.index));
        return loadingView;
    }

    /**
     * changeRole passes false when the user becomes a broadcaster, which starts pre-processing,
     * and true when the user returns to audience, which stops it.
     */
    public void setPreProcess(boolean isStart) {
        if (isStart) {
            engine.getmLiveEngine().StopPreProcess();
        } else {
            engine.getmLiveEngine().StartPreProcess();
        }
    }

    /**
     * 更改角色
     *
     * @param role  角色
     * @param agora 声视频配置
     */
    public void changeRole(int role, String token, MicLayoutEntity agora) {
        // Same role means nothing to do. Any current role other than audience takes the
        // broadcaster-to-audience branch.
        if (engine.getEngineConfig().mClientRole == role) return;
        //状态改变了，更换角色，开启摄像头
        Log2File.get("live").level(Log.DEBUG).write(TAG + "changeRole:" + role);
        if (engine.getEngineConfig().mClientRole == Constants.CLIENT_ROLE_AUDIENCE) {
            // If updateAgoraProfile returns false, the engine is set up with whatever profile
            // config already holds; queueing the own uid lets the next seat update add the local
            // preview through renderPendingUid.
            updateAgoraProfile(agora);
            engine.configEngineEx(Constants.CLIENT_ROLE_BROADCASTER, config.agoraProfile.width, config.agoraProfile.height, config.agoraProfile.fps, config.agoraProfile.bitrate, config.liveInfo.encoderOption);
            pendingUids.add((int) config.liveInfo.myUid);
            setPreProcess(false);
        } else {
            //主播变成普通用户
            releaseCamera();
            enableLocalVideo(false);
            engine.configEngineEx(Constants.CLIENT_ROLE_AUDIENCE, config.agoraProfile.width, config.agoraProfile.height, config.agoraProfile.fps, config.agoraProfile.bitrate, config.liveInfo.encoderOption);
            // The own uid is queued here too, so if the next seat update still lists this user,
            // renderPendingUid adds a local unit again.
            pendingUids.add((int) config.liveInfo.myUid);
            //移除本地显示窗口
            if (videoLayout != null) {
                videoLayout.removeUnit(config.liveInfo.myUid);
            }
            setPreProcess(true);
        }
    }

    /**
     * 更新 config profile
     */
    private boolean updateAgoraProfile(MicLayoutEntity agora) {
        // Nothing is reconfigured when the new profile is null, or when a profile already exists
        // with the same profileId. When no profile exists yet, a non-null new one is copied,
        // and true comes back.
        if (agora.agoraProfile == null || (config.agoraProfile != null && agora.agoraProfile.profileId == config.agoraProfile.profileId))
            return false;
        // The incoming profile object itself is stored, not a copy. A differing id also replaces
        // it: a current id of 3 with an incoming id of 3 returns false, while an incoming id of 5
        // replaces the profile and returns true.
        config.agoraProfile = agora.agoraProfile;
        return true;
    }


    private void leaveChannel(String chat_room_id) {
        // Debounced by leaving: removing the push URL and dropping transcoding makes the next join
        // rebuild the layout and add the URL again, and the fallback render is cancelled so it
        // cannot fire after the leave.
        if (!leaving) {//防抖
            leaving = true;
            if (!TextUtils.isEmpty(config.liveInfo.pushUrl)) {
                engine.getmLiveEngine().removePublishStreamUrl(config.liveInfo.pushUrl);
                transcoding = null;
            }
            engine.leaveChannel(chat_room_id);
            if (renderRunnable != null) {
                handler.removeCallbacks(renderRunnable);
                renderRunnable = null;
            }
        }
    }

    /**
     * This method and the three update methods that follow pass straight to the layout and do
     * nothing while no layout is set.
     */
    public void updateUserInfo(LiveUser liveUser, long hostId, Gift gift) {
        if (videoLayout != null) {
            videoLayout.updateUserInfo(liveUser, hostId, gift);
        }
    }

    public void updateUserAudio(LiveUser liveUser, boolean isOpen) {
        if (videoLayout != null) {
            videoLayout.updateUserAudio(liveUser, isOpen);
        }
    }

    @Override
    public void updateUserGifts(LiveUser liveUser, List<String> giftUrlList) {
        if (videoLayout != null) {
            videoLayout.updateUserGifts(liveUser, giftUrlList);
        }
    }

    public void updateSeatVideo(long uid, boolean isOpen) {
        if (videoLayout != null) {
            videoLayout.setSeatVideoOpen(uid, isOpen);
        }
    }

    @Override
    public void updateLayoutRatio(float agoraLiveLayoutRatio) {
        // Uses the same width rule as setLayout with the given ratio, e.g. a width of 1032 at
        // ratio 0.75 gives 1376; nothing happens while no layout is set.
        int w = DensityUtils.getScreenWidth(context);
        float radius = DensityUtils.dp2px(context, 8.0f);
        int layoutWidth = w - (int) radius * 2;
        AgoraLiveLayStyle layStyle = new AgoraLiveLayStyle.Builder()
                .setSize(layoutWidth, (int) (layoutWidth / agoraLiveLayoutRatio))// 设定宽度和视频长宽比
                .build();
        if (videoLayout != null) {
            videoLayout.updateLayStyle(layStyle);
        }
    }

    public Seat getSeat(long seatUid) {
        // Returns null until setLayout has supplied a layout.
        if (videoLayout != null)
            return videoLayout.findSeat(seatUid);
        return null;
    }

    /**
     * uid is read when the task runs; because onUserJoined overwrites it on the shared instance,
     * only the most recent join keeps a pending fallback.
     */
    private class RenderRemoteUiRunnable implements Runnable {
        int uid;

        @Override
        public void run() {
            renderRemoteUi(uid);
        }
    }
}
