/*
 * Drives the RTC engine for a one-to-one call, using the workerThread, params and
 * videoViewListener from BaseLiveController. bindLayout needs setVideoViewListener and setParams
 * called first. It attaches the P2PVideoLayout, sets the engine uid from
 * params.roomParams.createTime and shows the local preview for room type 1. onLiveReady installs
 * an engine event handler that posts to the UI thread and forwards join, audio-mixing and
 * first-remote-frame events to the listener or to renderRemoteUi, which adds or reattaches the
 * peer's SurfaceView. onStart leaves the channel on its first call and releases the layout, the
 * handler and the camera.
 */
package com.dalvebex.android.live.one_to_one_chat_video;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.util.Log;

import com.dalvebex.android.common.framework.loggo.Log2File;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.live.live_views.BaseLiveController;
import com.dalvebex.android.live.live_views.entity.Unit;
import com.dalvebex.android.live.live_views.listener.VideoViewListener;
import com.dalvebex.android.live.utils.NoDoubleClickListener;
import com.talreren.base.util.DensityUtils;
import com.talreren.live.base.engine.AGEventHandler;
import com.talreren.live.base.entity.LiveCommonEntity;
import com.talreren.log.LogUtils;

/**
 * 处理P2P视频逻辑
 */
public class P2PVideoController extends BaseLiveController {


    public static final String TAG = "P2PVideoController";

    /**
     * Set by bindLayout; renderRemoteUi and switchVideoView use it without a null check.
     */
    public P2PVideoLayout layout;
    public SurfaceView localRendererView;
    /**
     * Becomes true on the first startLocalRender, so the channel is left only once.
     */
    public boolean localStarted = false;

    public P2PVideoController(Context context) {
        super(context);
    }

    /**
     * Each of these three helpers returns the same context field.
     */
    public static Context getActivityContext(P2PVideoController controller) {
        return controller.context;
    }

    public static Context getRemoteContext(P2PVideoController controller) {
        return controller.context;
    }

    public static Context getRenderContext(P2PVideoController controller) {
        return controller.context;
    }

    /**
     * All four listener helpers return the same field, so a null check through one getter covers a
     * call made through another.
     */
    public static VideoViewListener getPrimaryListener(P2PVideoController controller) {
        return controller.videoViewListener;
    }

    public static VideoViewListener getSecondaryListener(P2PVideoController controller) {
        return controller.videoViewListener;
    }

    public static VideoViewListener getJoinListener(P2PVideoController controller) {
        return controller.videoViewListener;
    }

    public static VideoViewListener getDecodeListener(P2PVideoController controller) {
        return controller.videoViewListener;
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public int getLiveType() {
        // Fixed live type 1 reported to the base controller.
        return 1;
    }

    @Override
    public void onLiveReady() {
        // Replaces eventHandler and registers it with the engine; releaseViews later removes and
        // nulls it. Callbacks that reach the listener or layout post through runOnUiThread on the
        // context, which is cast to Activity.
        eventHandler = new AGEventHandler() {
            // Holds the errorCode last forwarded; it starts at 0.
            public int lastState = 0;

            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                ((Activity) getActivityContext(P2PVideoController.this)).runOnUiThread(() -> {
                    // A successful join is forwarded to the listener as onRetry.
                    if (getJoinListener(P2PVideoController.this) != null) {
                        getDecodeListener(P2PVideoController.this).onRetry();
                    }
                });
            }

            @Override
            public void onAudioMixingStateChanged(int state, int errorCode, int cmdID) {

                // Only changes in errorCode are forwarded, as onVideoSize with state, errorCode
                // and cmdID. For example, errorCodes 0, 3, 3, 0 forward only 3 and then 0; the
                // first 0 matches the initial value and is dropped.
                if (lastState != errorCode) {
                    ((Activity) getRenderContext(P2PVideoController.this)).runOnUiThread(() -> {
                        if (getPrimaryListener(P2PVideoController.this) != null) {
                            getSecondaryListener(P2PVideoController.this).onVideoSize(state, errorCode, cmdID);
                        }
                    });
                    lastState = errorCode;
                }
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
            }

            @Override
            public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
                ((Activity) getRemoteContext(P2PVideoController.this)).runOnUiThread(() ->
                        requestRenderRemoteUi(P2PVideoController.this, uid));
            }

            @Override
            public void onError(int error) {
            }

            /**
             * rtc 相关统计数据回调
             * @param remoteVideoStats
             */
            @Override
            public void onRemoteVideoStats(LiveCommonEntity.RemoteVideoStats remoteVideoStats) {
                if (remoteVideoStats != null) {
                    // Logs uid, delay, width, height and bitrate joined by "|".
                    LogUtils.debug(getTag(), remoteVideoStats.uid + "|" + remoteVideoStats.delay + "|" +
                            remoteVideoStats.width + "|" + remoteVideoStats.height
                            + "|" + remoteVideoStats.bitrate);
                }
            }
        };
        workerThread.getEngine().addEngineEventHandlerView(eventHandler);
    }

    public final SurfaceView createLocalView() {
        // Every call creates a new renderer view and overwrites localRendererView.
        localRendererView = workerThread.getEngine().createLocalRendererView(context, null);
        // Taps are filtered by NoDoubleClickListener and passed to switchVideoView, which
        // rearranges the layout around this view.
        localRendererView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onViewClick(View v) {
                requestSwitchVideoView(P2PVideoController.this, v);
            }
        });
        return localRendererView;
    }

    public final void startLocalRender() {
        // Only the first call acts: it sets the flag and leaves the channel named in the engine
        // config.
        if (!localStarted) {
            localStarted = true;
            workerThread.leaveChannel(workerThread.getEngineConfig().channel);
        }
    }

    /**
     * 创建播放本地视频
     */
    public final void renderLocalUi() {
        // Does nothing until bindLayout has set the layout.
        if (layout == null){
            return;
        }
        Log2File.create("live").setLevel(Log.DEBUG).write(TAG + "doRenderLocalUI:");
        workerThread.getEngine().isFUCapture(true);
        SurfaceView local = createLocalView();
        setPreview(true);
        // The unit is keyed by roomParams.createTime, the same value bindLayout puts into the
        // engine uid. It uses index 0, render mode 1 and scale 1.0 by 1.0, and preset 0 is applied
        // before it is added.
        Unit<SurfaceView> unit = new Unit<SurfaceView>()
                .setUid(params.roomParams.createTime)
                .setSurfaceView(local)
                .setIndex(0)
                .setRenderMode(1)
                .setSize(1.0F, 1.0F);

        layout.applyLayoutPreset(unit, 0);
        layout.addUnit(unit);

    }


    /**
     * 暂停视频
     */
    public void pauseVideo(){
        // Local video is always muted, but the engine is paused only when the beauty switch is on;
        // resumeVideo reverses both under the same condition.
        workerThread.muteLocalVideo(true);
        if (SwitchesManager.getInstance().isQuYueFaceuBeauty()) {
            workerThread.getEngine().pause();
        }
    }

    /**
     * 停止本地摄像头
     */
    public void stopEngine(){
        workerThread.releaseCamera();
    }

    /**
     * 释放视频控件相关资源
     */
    public void releaseViews() {
        // Resets the layout, turns the preview off only when applyAudioMuteState returns true,
        // unregisters the handler before nulling it, and finally releases the camera.
        if (layout != null) {
            layout.reset();
        }
        if (applyAudioMuteState()) {
            setPreview(false);
        }
        workerThread.getEngine().removeEngineEventHandlerView(eventHandler);
        eventHandler = null;
        stopEngine();
    }

    /**
     * 恢复视频
     */
    public void resumeVideo(){
        workerThread.muteLocalVideo(false);
        if (SwitchesManager.getInstance().isQuYueFaceuBeauty()) {
            workerThread.getEngine().resume();
        }
    }

    public static void requestRenderRemoteUi(P2PVideoController controller, int uid) {
        controller.renderRemoteUi(uid);
    }

    public void joinChannel(String channel,String channelKey){
        // The uid is createTime narrowed to int, matching the uid set in bindLayout.
        workerThread.joinChannel(channel, channelKey, (int) params.roomParams.createTime, "");
    }

    /**
     * 远端视图加入
     */
    public final void renderRemoteUi(int uid) {
        Unit<SurfaceView> surfaceViewUnit = layout.findUnitByUid(uid);
        // A new unit is built when no unit matches the uid, when the unit has no surface, or when
        // the listener is null; otherwise the existing unit is reused.
        if (surfaceViewUnit == null ||
                surfaceViewUnit.surfaceView == null || videoViewListener == null) {

            Unit<SurfaceView> unit = new Unit<>();
            SurfaceView renderView = workerThread.getEngine().createRemoteRendererView(context, null);
            renderView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onViewClick(View v) {
                    requestSwitchVideoView(P2PVideoController.this, v);
                }
            });

            Log2File.create("live").setLevel(Log.DEBUG).write(TAG + "doRenderRemoteUi " + "new layout" + uid);
            unit.uid = uid;
            unit.surfaceView = renderView;
            unit.index = 0;
            // Preset -1 is applied first and the render mode is set to 2 afterwards, then the view
            // is bound to the uid and added.
            layout.applyLayoutPreset(unit,
                    -1);
            unit.renderMode = 2;
            workerThread.getEngine().setupRemoteVideo(unit.surfaceView, -1, uid);
            layout.addUnit(unit);
            // Rearranging here also reports access point 146, just as a tap does.
            switchVideoView(renderView);
        } else {
            // For an existing unit, the listener is told the uid and its index, and
            // onRemoteViewAdded is skipped when the uid equals roomParams.endTime. The surface is
            // then bound to the uid again.
            videoViewListener.onUserStateChanged(String.valueOf(uid), surfaceViewUnit.index);
            if (uid != params.roomParams.endTime) {
                Log2File.create("live").setLevel(Log.DEBUG)
                        .write(TAG + "doRenderRemoteUi " + "in layout" + uid);
                videoViewListener.onRemoteViewAdded(surfaceViewUnit);
            }
            workerThread.getEngine().setupRemoteVideo(surfaceViewUnit.surfaceView,
                    -1, uid);
        }
    }

    @Override
    public void onStart() {
        // Leaves the channel, on the first call only, before releasing views, the handler and the
        // camera.
        startLocalRender();
        releaseViews();
    }

    public static void requestSwitchVideoView(P2PVideoController controller, View view) {
        controller.switchVideoView(view);
    }

    @Override
    public void onBroadcastChanged(boolean enabled) {
        // The first argument is always true; only the enabled flag varies.
        applyBroadcastState(true, enabled);
    }

    public final void switchVideoView(View localView) {
        layout.rearrangeViews(localView);
        // Every call reports access point 146, including the one made from renderRemoteUi.
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(146)
                .setAccessPointDesc("视频中-点击小视频切换")
                .report();
    }

    public void bindLayout(P2PVideoLayout layout) {
        this.layout = layout;
        // Requires the listener to be set already, since its infoClickedListener is read here.
        this.layout.setLiveInfoListener(videoViewListener.infoClickedListener);
        this.layout.setScale(DensityUtils.getScreenWidth(context),
                DensityUtils.getScreenHeight(context));
        // The engine uid comes from roomParams.createTime, so setParams must have run. The local
        // preview is rendered only when roomType is 1.
        workerThread.getEngineConfig().uid = (int) params.roomParams.createTime;
        workerThread.getEngine().enableWebSdkInteroperability(true);
        if (params.roomParams.roomType == 1) {
            renderLocalUi();
        }
    }

}
