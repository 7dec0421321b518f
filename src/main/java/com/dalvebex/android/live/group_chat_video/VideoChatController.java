/*
 * Runs a multi-seat video chat session on an engine reached through workerThread, keeping the
 * seats list in step with the units of a VideoLiveLayout and passing engine callbacks on to
 * videoViewListener. New mic layouts enter through updateMicLayout, which reconfigures the engine
 * when the profile changes and then calls findOrRenderSeat to replace seats, drain pendingUids,
 * add units for seats that lack one, and refresh transcoding. Remote video enters through
 * onVideoSizeChanged and renderRemoteUi; a uid that has no seat yet is queued in pendingUids and
 * its audio muted until a later layout includes it. onLiveReady must run before any callback
 * reaches this class, because it registers the handler that release later removes. changeRole
 * switches the engine between the two client roles, and leaveChannel unpublishes the push URL and
 * clears the transcoding state.
 */
package com.dalvebex.android.live.group_chat_video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dalvebex.android.common.framework.loggo.Log2File;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.gift_impl.entity.Gift;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.entity.LiveAgoraConfig;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.entity.MicLayoutEntity;
import com.dalvebex.android.live.live_views.AgoraLiveLayStyle;
import com.dalvebex.android.live.live_views.BroadcastLiveController;
import com.dalvebex.android.live.live_views.LiveLoadingView;
import com.dalvebex.android.live.live_views.entity.Seat;
import com.dalvebex.android.live.live_views.entity.Unit;
import com.dalvebex.android.live.utils.MirUserManager;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.util.ZAArray;
import com.talreren.live.base.engine.AGEventHandler;
import com.talreren.live.base.entity.LiveCommonEntity;

import io.agora.impl.LiveEngineImpl;
import io.agora.rtc.live.LiveTranscoding;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话类
 * 功能：
 * 1.渲染远端画面
 * 2.ui 转码配置
 * 3.推流
 * 4.设置角色
 */
public class VideoChatController extends BroadcastLiveController<VideoLiveLayout> {
    public static final String TAG = "VideoChatController";
    /**
     * Re-entry guard for leaveChannel, set when a leave starts; only onRtcStats and engine error
     * 18 set it back to false.
     */
    public boolean leaving;
    /**
     * Built once by configureTranscoding when a push URL and an RTMP profile exist; leaveChannel
     * sets it back to null, so the next configure builds it again and adds the publish URL again.
     */
    public LiveTranscoding liveTranscoding;
    /**
     * Uids that were looked up before seats contained them, plus the local uid queued after an
     * engine reconfigure; renderPendingStreams drains it each time findOrRenderSeat replaces the
     * seats.
     */
    public ZAArray<Integer> pendingUids = new ZAArray<>();
    /**
     * Becomes true once the RTMP streaming callback fires; until then onSeatsChanged never
     * configures transcoding.
     */
    public boolean transcodingNeeded = false;
    /**
     * Time of the newest mic layout applied; updateMicLayout drops any layout stamped earlier
     * unless its time is -1.
     */
    public long lastSeatsTimestamp = 0;

    public VideoChatController(Context context) {
        super(context);
    }

    /**
     * If the layout already holds a unit for the uid with a surface view and a listener exists,
     * this unmutes the uid, shows its video, hides the loading view, notifies the listener and
     * binds the engine's remote video to that surface. Otherwise updateRemoteVideo builds a unit
     * when the uid has a seat, or mutes the uid. Nothing happens while liveLayout is null.
     */
    public final void renderRemoteUi(int uid) {
        if (liveLayout != null) {
            Unit remoteUi = liveLayout.findUnit(uid);
            if (remoteUi != null && remoteUi.surfaceView != null && videoViewListener != null) {
                muteRemoteAudio(uid, false);
                remoteUi.surfaceView.setVisibility(View.VISIBLE);
                remoteUi.loadingView.setVisibility(View.GONE);
                videoViewListener.onUserStateChanged(String.valueOf(uid), remoteUi.index);
                // The seat-change callback is skipped for the uid in params.roomParams.endTime,
                // the uid setLiveLayout gives to the index-0 anchor unit.
                if (uid != params.roomParams.endTime) {
                    Log2File.create("live").setLevel(Log.DEBUG).write(TAG + "doRenderRemoteUi in layout" + uid);
                    videoViewListener.onSeatChanged(remoteUi);
                }
                // Engine exceptions here are printed and swallowed; the surface has already been
                // made visible by this point.
                try {
                    workerThread
                            .getEngine()
                            .setupRemoteVideo(remoteUi.surfaceView, -1, uid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // Reached when there is no unit, it has no surface, or there is no listener.
            // updateRemoteVideo then either builds the unit or queues the uid and mutes its audio.
            updateRemoteVideo(uid);
        }
    }

    /**
     * 配置转码参数
     */
    public final void configureTranscoding() {
        // Only the first call that sees a push URL and an RTMP profile creates liveTranscoding
        // from that profile's size, fps and bitrate. It also flags that the publish URL must be
        // added; later calls reuse the object and only rebuild its user list.
        boolean configPush = false;
        if (!TextUtils.isEmpty(params.roomParams.pushUrl)
                && params.roomParams.agoraRtmpProfile != null
                && liveTranscoding == null) {
            configPush = true;
            liveTranscoding = new LiveTranscoding();
            liveTranscoding.width = params.roomParams.agoraRtmpProfile.width;
            liveTranscoding.height = params.roomParams.agoraRtmpProfile.height;
            liveTranscoding.videoFramerate = params.roomParams.agoraRtmpProfile.fps;
            liveTranscoding.videoBitrate = params.roomParams.agoraRtmpProfile.bitrate;
        }
        // Seat position and size are fractions of the canvas scaled to the output size, with the
        // int casts truncating. For example, a seat at x 0.5 with width 0.25 on a 720-wide output
        // gets x 360 and width 180; the long seat uid is narrowed to int.
        if (!TextUtils.isEmpty(params.roomParams.pushUrl) && liveTranscoding != null) {
            ArrayList<LiveTranscoding.TranscodingUser> transcodingUsers = new ArrayList<>();
            for (Seat seat : seats) {
                LiveTranscoding.TranscodingUser user = new LiveTranscoding.TranscodingUser();
                user.uid = (int)seat.uid;
                user.x = (int) (seat.x * liveTranscoding.width);
                user.y = (int) (seat.y * liveTranscoding.height);
                user.zOrder = seat.z;
                user.width = (int) (seat.width * liveTranscoding.width);
                user.height = (int) (seat.height * liveTranscoding.height);
                transcodingUsers.add(user);
            }
            liveTranscoding.setUsers(transcodingUsers);
            workerThread.getEngine().setLiveTranscoding(liveTranscoding);
            // The URL is added only by the call that created the transcoding, so later seat
            // updates only push a new layout; leaveChannel removes the URL again.
            if (configPush) {
                workerThread.getEngine().addPublishStreamUrl(params.roomParams.pushUrl);
            }
        }
    }

    /**
     * 本地预览选
     */
    public final void refreshLocalView() {
        // Re-runs setLiveLayout on the current layout, which rebuilds the canvas style and, for
        // roomType 1, adds the anchor seat again and renders local video into it.
        setLiveLayout(liveLayout);
    }

    /**
     * 暂停推流
     */
    public void pauseStream() {
        // Local video stops being sent in all cases; the engine pause also needs the beauty switch
        // on and applyAudioMuteState() to return true.
        workerThread.muteLocalVideo(true);//本地流不发送
        if (SwitchesManager.getInstance().isQuYueFaceuBeauty()) {
            if (applyAudioMuteState()) {
                workerThread.getEngine().pause();
            }
        }
    }

    /**
     * 释放本地摄像头采集
     */
    public void releaseCamera() {
        workerThread.getEngine().releaseCameraRender();
    }

    /**
     * Tears down in order: release the layout's units, stop preview when applyAudioMuteState() is
     * true, unregister the handler added in onLiveReady, then release camera capture. After this,
     * engine callbacks no longer reach this controller through that handler.
     */
    public void release() {
        if (liveLayout != null) {
            liveLayout.release();
        }
        if (applyAudioMuteState()) {
            setPreview(false);
        }
        workerThread.getEngine().removeEngineEventHandlerView(eventHandler);
        eventHandler = null;
        releaseCamera();
    }

    public final void renderPendingStreams() {
        // For each queued uid, a probe Seat carrying only that uid is checked against seats on the
        // UI thread. The local uid in createTime gets local rendering, other seated uids get
        // remote rendering, and uids with no seat have their audio muted.
        if (pendingUids.size() > 0) {
            Log2File.create("live").setLevel(Log.DEBUG).write(TAG + "renderPendingStreams:" + pendingUids.toString());
            for (final Integer uid : pendingUids) {
                final Seat seat = new Seat();
                seat.uid = uid;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seats.contains(seat)) {
                            if (uid == params.roomParams.createTime) {
                                Seat localSeat = findSeat((long) uid.intValue());
                                renderLocalVideo(localSeat);
                            } else {
                                renderRemoteUi(uid);
                            }
                        } else {
                            muteRemoteAudio(seat.uid, true);
                        }
                    }
                });

            }
            // The queue is cleared right after the runnables are posted, not after they run; each
            // runnable keeps its own uid and probe seat.
            pendingUids.clear();
        }
    }

    /**
     * 是否恢复推流
     */
    public void resumeStream() {
        workerThread.muteLocalVideo(false);
        if (SwitchesManager.getInstance().isQuYueFaceuBeauty()) {
            if (applyAudioMuteState()) {
                workerThread.getEngine().resume();
            }
        }
    }

    /**
     * app渲染远程流的动作需要在主线程执行
     */
    public final void addMissingSeatViews(boolean force) {
        // Does nothing unless force is true and both the layout and the listener exist. For each
        // seat missing from the layout's units, it posts UI-thread work that adds a unit with an
        // invisible remote surface, a user info view and a loading view.
        if (!force) return;
        if (liveLayout == null || videoViewListener == null) {
            return;
        }

        ArrayList<Unit> videos = liveLayout.getUnits();
        for (final Seat seat : seats) {
            if (!videos.contains(seat)) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The local uid is skipped because renderLocalVideo builds its unit.
                        if (seat.uid == params.roomParams.createTime) {
                            return;
                        }
                        SurfaceView surfaceView = createRendererView(seat.index, true);
                        // If the engine returns no view, no unit is added for that seat.
                        if (surfaceView == null) return;
                        // The surface starts invisible; renderRemoteUi makes it visible once that
                        // uid's video arrives.
                        surfaceView.setVisibility(View.INVISIBLE);
                        liveLayout.addUnit(
                                new Unit()
                                        .setUid(seat.uid)
                                        .setUsid(seat.usid)
                                        .setPosition(seat.x, seat.y)
                                        .setIndex(seat.index)
                                        .setSize(seat.width, seat.height)
                                        .setSurfaceView(surfaceView)
                                        .setIdView(createUserInfoView(seat))
                                        .setLoadingView(createLoadingView(seat)),
                                seats
                        );
                    }
                });
            }
        }
    }

    @Override
    public void onStart() {
        // Leaves the channel before the release runs.
        leaveChannel(workerThread.getEngineConfig().channel);
        // leaveChannel returns at once while leaving is still true, so a repeated onStart skips
        // the leave but still runs release.
        release();
    }

    @Override
    public void onLiveReady() {
        // One handler covers every engine callback this controller reacts to and is registered
        // only at the end of this method. Callbacks that touch views hop to the UI thread or post
        // to liveLayout.
        eventHandler = new AGEventHandler() {

            @Override
            public void onVideoSizeChanged(final int uid, int width, int height, int elapsed) {
                // Each size report for a uid re-runs renderRemoteUi on the UI thread, because that
                // method changes view visibility.
                Log2File.create("live").setLevel(Log.INFO).write(TAG + "-onFirstRemoteVideoDecoded");
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        renderRemoteUi(uid);
                    }
                });
            }

            @Override
            public void onConnectionLost() {
                if (videoViewListener != null) {
                    videoViewListener.onRelease();
                }
            }

            @Override
            public void onRemoteVideoStateChanged(int uid, int state) {
                // The listener hears network quality only for uids that have a seat; the probe
                // Seat holds just the uid.
                Seat seat = new Seat();
                seat.uid = uid;
                if (seats.contains(seat) && videoViewListener != null) {
                    videoViewListener.onNetworkQuality(uid);
                }
            }

            @Override
            public void onStreamPublished(String url, int error, int streamId) {
                if (videoViewListener != null) {
                    // The error code is passed as the long second argument of onUserTimeUpdate.
                    videoViewListener.onUserTimeUpdate(url, (long) error);
                }
            }


            @Override
            public void onLocalVideoStateChanged(int state, int errorCode, int elapsed) {
                if (liveLayout != null) {
                    // Runs on the layout's thread. In one-to-one mode the listener's
                    // onCameraSwitched is called; otherwise onDestroy is called, but only when
                    // applyAudioMuteState() is true.
                    liveLayout.post(() -> {
                        if (isOneToOne()) {
                            if (getListener() != null) {
                                getListener().onCameraSwitched();
                            }
                        } else {
                            if (applyAudioMuteState() && getVideoViewListener() != null) {
                                getVideoViewListener().onDestroy();
                            }
                        }
                    });

                }
            }

            @Override
            public void onUserMuteVideo(final int uid, final boolean muted) {
                // The base handler runs first; the listener is then told on the layout's thread.
                super.onUserMuteVideo(uid, muted);
                if (liveLayout != null) {
                    liveLayout.post(() -> {
                        if (videoViewListener != null) {
                            videoViewListener.onAudioMuted(uid, muted);
                        }
                    });
                }
            }

            @Override
            public void onRemoteVideoStats(LiveCommonEntity.RemoteVideoStats remoteVideoStats) {
                if (videoViewListener != null && remoteVideoStats != null) {
                    // Throttles stats per uid through preferences: a key built from the fixed
                    // prefix and the uid stores the last send time. For example, a send at 10000
                    // blocks a report at 15000 (diff 5000 is not over 5000) but lets one through
                    // at 15001.
                    long date = PreferenceUtil.getLong(context, "live_bierate_timing|" + remoteVideoStats.uid, 0L);
                    if (System.currentTimeMillis() - date > 5000) {
                        PreferenceUtil.put(context, "live_bierate_timing|" + remoteVideoStats.uid, Long.valueOf(System.currentTimeMillis()));
                        videoViewListener.onUserJoined(
                                remoteVideoStats.uid,
                                remoteVideoStats.delay,
                                remoteVideoStats.width,
                                remoteVideoStats.height
                        );
                    }
                }
            }

            @Override
            public void onAudioRouteChanged(int rounting, int revision) {
                // The uid in endTime triggers the listener's onStart and returns; for any other
                // uid the unit is only looked up.
                if (rounting == params.roomParams.endTime) {
                    if (getVideoViewListener() != null) {
                        getVideoViewListener().onStart();
                    }
                    return;
                }
                if (liveLayout != null) {
                    Unit seat = liveLayout.findUnit(rounting);
                    if (seat == null) return;
                }
            }

            @Override
            public void onRtmpStreamingStateChanged(String url, int uid, int error) {
                Log2File.create("live").setLevel(Log.INFO).write(TAG + "-onJoinChannelSuccess-uid: " + uid);
                if (workerThread != null) {
                    // The mixing volume is set to 100 each time this callback fires.
                    workerThread.adjustAudioMixingVolume(100);
                }
                if (liveLayout != null) {
                    liveLayout.post(() -> {
                        if (isOneToOne() && getListener() != null) {
                            Log2File.create("live").setLevel(Log.INFO).write(TAG + "-onJoinChannelSuccess-onAnchorPublishSuccess");
                            getListener().onStop();
                        }
                        if (getVideoViewListener() != null) {
                            videoViewListener.onRetry();
                        }
                    });
                }
                // From here on, onSeatsChanged may configure transcoding; it is called at once
                // with the current seats.
                transcodingNeeded = true;
                onSeatsChanged(seats);
            }

            @Override
            public void onRtcStats(LiveCommonEntity.RtcStats rtcStats) {
                // Clears the leave guard so a later leaveChannel can run again.
                leaving = false;
                if (videoViewListener != null) {
                    videoViewListener.onRtcStats(rtcStats);
                }
                Log2File.create("live").setLevel(Log.INFO).write(TAG + "-onLeaveChannel");
            }

            @Override
            public void onError(int error) {
                Log2File.create("live").setLevel(Log.INFO).write(TAG + "-onError: " + error);
                // Engine codes map to listener status values: 1001 and 1002 give 3, 17 gives 25,
                // 10 gives 10, and 1008, 1009, 1010 and 1015 give 1015. 1003 gives 7 in one-to-one
                // mode and 5 otherwise; 1018 gives 8 or 6. Code 18 only clears leaving, and any
                // other code is only logged.
                switch (error) {
                    case 1001:
                    case 1002:
                        if (videoViewListener != null) {
                            videoViewListener.onStatusChanged(3);
                        }
                        break;
                    case 18:
                        leaving = false;
                        break;
                    case 17:
                        if (videoViewListener != null) {
                            videoViewListener.onStatusChanged(25);
                        }
                        break;
                    case 1003:
                        if (isOneToOne()) {
                            if (videoViewListener != null) {
                                videoViewListener.onStatusChanged(7);
                            }
                        } else {
                            if (videoViewListener != null) {
                                videoViewListener.onStatusChanged(5);
                            }
                        }
                        break;
                    case 1018:
                        if (isOneToOne()) {
                            if (videoViewListener != null) {
                                videoViewListener.onStatusChanged(8);
                            }
                        } else {
                            if (videoViewListener != null) {
                                videoViewListener.onStatusChanged(6);
                            }
                        }
                        break;
                    case 10:
                        if (videoViewListener != null) {
                            videoViewListener.onStatusChanged(10);
                        }
                        break;
                    case 1008:
                    case 1009:
                    case 1010:
                    case 1015:
                        if (getVideoViewListener() != null) {
                            getVideoViewListener().onStatusChanged(1015);
                        }
                        break;
                }
            }

            @Override
            public void onUserMuteAudio(int rounting, boolean muted) {
                if (liveLayout != null) {
                    liveLayout.post(() -> {
                        // Passes the uid and muted flag to the layout's setUserVoice on the
                        // layout's thread.
                        liveLayout.setUserVoice(rounting, muted);
                    });
                }
            }

        };
        // Registered after the handler is fully built; release() unregisters this same instance.
        workerThread.getEngine().addEngineEventHandlerView(eventHandler);
    }

    @Override
    public void updateMicLayout(MicLayoutEntity entity, long time, boolean adjust, boolean force) {
        // Layouts that arrive out of order are dropped. With a last stamp of 200, time 150 is
        // ignored and time 250 is applied and stored. Time -1 is applied but leaves the stamp at
        // 250. The stamp check runs before the null check.
        if (lastSeatsTimestamp > time && time != -1) {
            return;
        }
        if (entity == null) return;
        Log2File.create("live").setLevel(Log.DEBUG).write(TAG + "upDateSeats " + entity.micSeats.toString() + "time:" + entity.systemTimestamp + "|last time:" + lastSeatsTimestamp);
        if (time != -1) {
            lastSeatsTimestamp = time;
        }

        if (adjust) {
            // When adjust is true, the layout is synced to the incoming mic seats before seats
            // itself is replaced below.
            liveLayout.syncSeats(entity.micSeats);
        }

        // Because of short-circuiting, updateAgoraProfile (and any change to params.agoraConfig)
        // runs only when applyAudioMuteState() is true. A changed profile reconfigures the engine
        // with role 1 and queues the local uid; renderPendingStreams, run inside findOrRenderSeat
        // just below, then re-renders the local video if it has a seat.
        if (applyAudioMuteState() && updateAgoraProfile(entity)) {
            workerThread.configEngineEx(
                    1,
                    params.agoraConfig.width,
                    params.agoraConfig.height,
                    params.agoraConfig.fps,
                    params.agoraConfig.bitrate,
                    params.roomParams.pushUrl
            );

            //添加一个待处理的callback 让AVloadingview 去掉
            pendingUids.add(( int)params.roomParams.createTime);
        }
        // A uid of -1 selects the branch that replaces the seats.
        findOrRenderSeat(entity.micSeats, -1, force);
    }

    @Override
    public void adjustVolume(float value) {
        // The value is a width-to-height ratio: a 1080-wide screen with value 0.75 gives a
        // 1440-high canvas. A value of 0 makes the float quotient infinite, and the int cast turns
        // that into Integer.MAX_VALUE.
        if (liveLayout != null) {
            int screenWidth = DensityUtils.getScreenWidth(context);
            int screenHeight = (int) (screenWidth / value);
            AgoraLiveLayStyle agoraLiveLayStyle = new AgoraLiveLayStyle.Builder()
                    .setCanvasSize(screenWidth, screenHeight)
                    .build();

            liveLayout.applyStyle(agoraLiveLayStyle);
        }
    }


    /**
     * Has two modes, and locks on this together with onSeatsChanged. A uid other than -1 only
     * searches this.seats and ignores the seats argument; when the uid is missing it is queued and
     * null is returned. A uid of -1 replaces this.seats with the argument, which must not be null,
     * then drains pending uids, adds missing views and refreshes transcoding, and returns null.
     */
    public final synchronized Seat findOrRenderSeat(ZAArray<Seat> seats, int uid, boolean force) {
        if (uid != -1) {
            for (Seat seat : this.seats) {
                if (seat.uid == uid) {

                    Log2File.create("live").setLevel(Log.DEBUG).write(TAG + "renderAll find uid" + uid);
                    return seat;
                }
            }
            Log2File.create("live").setLevel(Log.DEBUG).write(TAG + " renderAll save uid" + uid);
            pendingUids.add(uid);
        } else {
            Log2File.create("live").setLevel(Log.DEBUG).write(TAG + " renderAll force" + seats.toString());
            this.seats.clear();
            this.seats.addAll(seats);
            renderPendingStreams();
            addMissingSeatViews(force);
            onSeatsChanged(this.seats);
        }
        return null;
    }

    public final SurfaceView createRendererView(int uid, boolean remote) {
        // The remote flag alone picks the engine's remote or local renderer factory.
        if (remote) {

            return workerThread.getEngine().createRemoteRendererView(context);
        } else {
            return workerThread.getEngine().createLocalRendererView(context);
        }
    }

    /**
     * 座位变化后更新转码
     */
    public final synchronized void onSeatsChanged(ZAArray<Seat> seats) {
        // Transcoding is set only in one-to-one mode, with at least one seat, after
        // transcodingNeeded has been set, and only on a LiveEngineImpl engine.
        if (!isOneToOne()) {
            return;
        }
        if (seats.isEmpty()) {
            return;
        }
        if (transcodingNeeded) {
            if (workerThread.getEngine() instanceof LiveEngineImpl) {
                configureTranscoding();
            }
        }
    }

    @Override
    public void setLiveLayout(VideoLiveLayout layout) {
        // Needs a non-null videoViewListener, whose click listener is passed to the layout.
        liveLayout = layout;
        liveLayout.setLiveInfoListener(videoViewListener.infoClickedListener);
        int width = DensityUtils.getScreenWidth(context);
        // The canvas height comes from screen width and roomParams.scale: 1080 wide at scale 0.75
        // gives 1440.
        int height = (int) (width / params.roomParams.scale);

        AgoraLiveLayStyle agoraLiveLayStyle = new AgoraLiveLayStyle.Builder()
                .setCanvasSize(width, height)
                .build();

        liveLayout.setLiveLayStyle(agoraLiveLayStyle);

        // The anchor unit takes the uid in endTime, narrowed to int and widened back, and sits at
        // index 0 at the VIDEO_CHAT seat position and size from LiveConfigManager.
        Unit anchor = new Unit<>().setUid((long) (int) params.roomParams.endTime)
                .setPosition(LiveConfigManager.getSeatX(LiveType.VIDEO_CHAT),
                        LiveConfigManager.getSeatY(LiveType.VIDEO_CHAT))
                .setSize(
                        LiveConfigManager.getSeatWidth(LiveType.VIDEO_CHAT),
                        LiveConfigManager.getSeatHeight(LiveType.VIDEO_CHAT))
                .setUsid(params.roomParams.title)
                .setIndex(0);
        // The engine uid comes from createTime, the uid that createUserInfoView and
        // renderPendingStreams treat as the local user.
        workerThread.getEngineConfig().uid = (int)params.roomParams.createTime;
        workerThread.getEngine().enableWebSdkInteroperability(true);
        workerThread.getEngine().isFUCapture(LiveConfigManager.isLiveSwitchOn());
        // Only roomType 1 adds the anchor to seats and renders local video into it.
        if (params.roomParams.roomType == 1) {
            seats.add(anchor);
            renderLocalVideo(anchor);
        }
    }

    public final void updateRemoteVideo(int uid) {
        // The lookup does not replace seats. When the uid has no seat, findOrRenderSeat queues it,
        // so a later layout that seats it renders it through renderPendingStreams. Until then its
        // audio is muted here.
        Seat seat = findOrRenderSeat(null, uid, false);
        if (seat != null && videoViewListener != null && liveLayout != null) {
            muteRemoteAudio(uid, false);
            // A new remote surface is created and bound to the uid before the unit is added to the
            // layout.
            SurfaceView surfaceView = createRendererView(seat.index, true);
            workerThread.getEngine().setupRemoteVideo(surfaceView, -1, uid);
            videoViewListener.infoClickedListener.onSeatsUpdate(this.seats);
            liveLayout.addUnit(
                    new Unit()
                            .setUid(seat.uid)
                            .setUsid(seat.usid)
                            .setPosition(seat.x, seat.y)
                            .setIndex(seat.index)
                            .setSize(seat.width, seat.height)
                            .setSurfaceView(surfaceView)
                            .setIdView(createUserInfoView(seat))
                            .setLoadingView(createLoadingView(seat)),
                    this.seats
            );
            // Stream type 0 is requested for every remote uid except the engine's own uid.
            if (workerThread.getEngineConfig().uid != uid) {
                workerThread.getEngine().setRemoteVideoStreamType(uid, 0);
            }
            if (uid != params.roomParams.endTime) {
                Log2File.create("live").setLevel(Log.DEBUG).write(TAG + "updateVideoLay in seats" + uid);
                videoViewListener.onSeatChanged(seat);
            }
            videoViewListener.onUserStateChanged("" + uid, seat.index);
        } else {
            muteRemoteAudio((long) uid, true);
        }
    }

    public void setRemoteMute(long rounting, boolean muted) {
        if (liveLayout != null) {
            liveLayout.setUserVoice(rounting, muted);
        }
    }

    public final LiveLoadingView createLoadingView(Seat seat) {
        return new LiveLoadingView(context);
    }

    /**
     * 需要在主线
     *
     * @param seat 要渲染的位置
     */
    public final void renderLocalVideo(@NonNull Seat seat) {
        // The local surface is placed over other surfaces, preview starts, and the unit gets a
        // hidden loading view. Nothing happens while liveLayout is null.
        if (liveLayout != null) {
            localSurfaceView = createRendererView(seat.index, false);
            localSurfaceView.setZOrderOnTop(true);
            localSurfaceView.setZOrderMediaOverlay(true);
            setPreview(true);
            LiveLoadingView loadingView = createLoadingView(seat);
            loadingView.setVisibility(View.GONE);
            Unit videoLay = new Unit()
                    .setUid(seat.uid)
                    .setUsid(seat.usid)
                    .setPosition(seat.x, seat.y)
                    .setSize(seat.width, seat.height)
                    .setIndex(seat.index)
                    .setSurfaceView(localSurfaceView)
                    .setIdView(createUserInfoView(seat))
                    .setLoadingView(loadingView);
            liveLayout.addUnit(videoLay, seats);
        }
    }

    /**
     * An unchanged or missing profile id keeps the current config. When there is no current
     * config, the entity's profile is adopted if it is present.
     */
    public final boolean updateAgoraProfile(MicLayoutEntity entity) {
        // Returns true only when params.agoraConfig was replaced. With current id 3, an incoming
        // id 5 replaces it and returns true, while id 3 or no profile returns false. With no
        // current config, a present profile is adopted.
        LiveAgoraConfig current = params.agoraConfig;
        if (current != null) {
            LiveAgoraConfig updated = entity.agoraProfile;
            if (updated == null || updated.profileId == current.profileId) {
                return false;
            }
        }
        if (entity.agoraProfile == null) return false;
        params.agoraConfig = entity.agoraProfile;
        return true;
    }

    public final VideoMirUserInfoView createUserInfoView(Seat seat) {
        // Marks the view as the local user when the seat uid equals createTime, and gives role 1
        // to the endTime uid and role 2 to the rest. User data is bound only when MirUserManager
        // knows the uid.
        VideoMirUserInfoView userInfo = new VideoMirUserInfoView(context);
        userInfo.setIsMe(params.roomParams.createTime == seat.uid);
        userInfo.setRole(seat.uid == params.roomParams.endTime ? 1 : 2);
        userInfo.setOnInfoClickListener(videoViewListener.infoClickedListener);
        LiveUser user = MirUserManager.findUser(seat.uid);
        if (user != null) {
            userInfo.bindUser(user, params.roomParams.endTime, seat.index);
        }
        return userInfo;
    }

    public void changeRole(int workState, String isMicStateOn, MicLayoutEntity micSeatsLayout) {
        // Nothing happens if the engine is already in the requested role. From role 2, the profile
        // is updated, the engine is reconfigured with role 1, the local uid is queued, and
        // preprocessing starts. From any other role, camera and preview are released, the engine
        // moves to role 2, the local unit is removed, and preprocessing stops.
        if (workerThread.getEngineConfig().clientRole == workState) return;

        Log2File.create("live").setLevel(Log.DEBUG).write(TAG + "changeRole:" + workState);
        if (workerThread.getEngineConfig().clientRole == 2) {
            int layoutRule = params.roomParams.agoraVideoProfile;
            updateAgoraProfile(micSeatsLayout);
            workerThread.configEngineEx(
                    1,
                    params.agoraConfig.width,
                    params.agoraConfig.height,
                    params.agoraConfig.fps,
                    params.agoraConfig.bitrate,
                    params.roomParams.pushUrl
                    );
            // The local uid is rendered by the next renderPendingStreams, which happens when
            // findOrRenderSeat next replaces seats, and only if seats then contains that uid.
            pendingUids.add(( int)params.roomParams.createTime);
            setPreProcessEnabled(false);
        } else {
            releaseCamera();
            setPreview(false);

            workerThread.configEngineEx(
                    2,
                    params.agoraConfig.width,
                    params.agoraConfig.height,
                    params.agoraConfig.fps,
                    params.agoraConfig.bitrate,
                    params.roomParams.pushUrl
                    );
            if (liveLayout != null) {
                liveLayout.removeUnit(params.roomParams.createTime);
            }
            setPreProcessEnabled(true);
        }
    }

    public void setPreProcessEnabled(boolean isBackground) {
        // True stops engine preprocessing and false starts it.
        if(isBackground){
            workerThread.getEngine().StopPreProcess();
        }else{
            workerThread.getEngine().StartPreProcess();
        }
    }

    public final void leaveChannel(String code) {
        // The guard stays set until onRtcStats or error 18 clears it. Dropping liveTranscoding
        // makes the next configureTranscoding rebuild it and publish again.
        if (leaving) return;
        leaving = true;
        if (!TextUtils.isEmpty(params.roomParams.pushUrl)) {
            workerThread.getEngine().removePublishStreamUrl(params.roomParams.pushUrl);
            liveTranscoding = null;
        }
        workerThread.leaveChannel(code);
    }

    @Override
    public synchronized void onBroadcastChanged(boolean broadcaster) {
        Log2File.create("live").setLevel(Log.INFO).write(TAG + "-init");
        // Applies the same engine uid and engine flags that setLiveLayout applies, before the
        // broadcast state is set.
        workerThread.getEngineConfig().uid = (int)params.roomParams.createTime;
        workerThread.getEngine().enableWebSdkInteroperability(true);
        workerThread.getEngine().isFUCapture(LiveConfigManager.isLiveSwitchOn());
        applyBroadcastState(true, broadcaster);
    }

    public void onGiftSent(LiveUser user, long rounting, Gift gift) {
        if (liveLayout != null) {
            liveLayout.updateUserInfo(user, rounting);
        }
    }

    /**
     * Returns the layout's unit for the uid as a Seat, or null when there is no layout.
     */
    public Seat findSeatByUid(long uid) {
        if (liveLayout != null) {
            return liveLayout.findUnit(uid);
        }
        return null;
    }

    @Override
    public void bindUser(LiveUser user, List<String> users) {
        if (liveLayout != null) {
            liveLayout.updateUserAvatars(user, users);
        }
    }

    public void updateRemoteState(long uid, int rose) {
        if (liveLayout != null) {
            liveLayout.updateUserRose(uid, rose);
        }
    }

    public void updateUserState(long uid, int state) {
        if (liveLayout != null) {
            // Only state 1 passes true to setUserVoice; any other value passes false.
            liveLayout.setUserVoice(uid, state == 1);
        }
    }

    @Override
    public int getLiveType() {
        // This controller always reports live type 1.
        return 1;
    }

}
