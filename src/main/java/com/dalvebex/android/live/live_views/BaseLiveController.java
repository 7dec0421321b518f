/*
 * Wraps a WorkerThread and its engine for one live room: the constructor asks the subclass for its
 * live type, fills engine arguments and starts the worker, and setParams later supplies room
 * settings and may trigger onLiveReady. Mute, preview, role and audio-mixing calls all go through
 * the worker or its engine, and setPreview and applyBroadcastState read params.roomParams, so
 * params must be set before they run. Subclasses provide getLiveType, onLiveReady, onStart and
 * onBroadcastChanged.
 */
package com.dalvebex.android.live.live_views;

import android.content.Context;
import android.view.SurfaceView;

import com.dalvebex.android.common.framework.datasystem.DataSystem;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.LiveControllerManager;
import com.dalvebex.android.live.live_views.entity.LiveParams;
import com.dalvebex.android.live.live_views.listener.VideoViewListener;
import com.talreren.live.base.common.Constant;
import com.talreren.live.base.engine.AGEventHandler;
import com.talreren.live.base.entity.EngineInitArgs;
import com.talreren.live.worker.impl.WorkerThread;

/**
 * 直播控制器
 */
public abstract class BaseLiveController {

    public boolean broadcaster;
    public boolean previewing;
    public LiveParams params;
    public Context context;

    public WorkerThread workerThread;
    public SurfaceView localSurfaceView;
    public AGEventHandler eventHandler;
    public VideoViewListener videoViewListener;

    /**
     * getLiveType runs here, inside the superclass constructor and before any subclass field
     * initializers, so its result must not depend on subclass fields.
     */
    public BaseLiveController(Context context) {
        this.context = context;
        int liveType = getLiveType();
        initEngine(liveType);
    }

    /**
     * Fills EngineInitArgs from the application context, LiveConfigManager values and mLiveType,
     * then wraps the engine from LiveControllerManager.getOrCreateEngine in a worker; every engine
     * call in this class goes through the workerThread assigned here.
     */
    public void initEngine(int mLiveType) {
        EngineInitArgs engineInitArgs = new EngineInitArgs();

        engineInitArgs.context = context.getApplicationContext();
        engineInitArgs.channelName = LiveConfigManager.getAppId(this);
        engineInitArgs.encryptionKey = LiveConfigManager.getSecretKey(this);
        engineInitArgs.uid = mLiveType;
        engineInitArgs.enableLowLatency = LiveConfigManager.getConfigOrDefault().isLowLatency();

        //获得推流器引擎，workThread 持有 engine推流器引擎
        workerThread = WorkerThread.obtain(LiveControllerManager.getOrCreateEngine(engineInitArgs));
        workerThread.startWorker();   //启动工作线程

    }

    /**
     * 本地闭麦
     *
     * @param mute true:闭麦
     * @return 是否成功
     */
    public boolean muteLocalAudio(boolean mute) {
        return workerThread.getEngine().muteLocalAudioStream(mute) == 0;
    }

    /**
     * 本地闭摄像头
     *
     * @param mute true:闭摄像头
     * @return 是否成功
     */
    public boolean muteLocalVideo(boolean mute) {
        return workerThread.getEngine().muteLocalVideoStream(mute) == 0;
    }

    // 设置预览窗口

    public void setPreview(boolean preview) {

        // Only a real change reaches the worker: calling setPreview(true) twice starts preview
        // once, and the second call falls through both branches. Turning preview on needs
        // localSurfaceView and params to be set.
        if (preview && !previewing) {
            previewing = true;
            workerThread.preview(true, localSurfaceView, (int) params.roomParams.createTime);
        } else if (!preview && previewing) {
            previewing = false;
            workerThread.preview(false, null, (int) params.roomParams.createTime);
        }
    }

    public abstract void onLiveReady();

    public abstract void onStart();

    public abstract void onBroadcastChanged(boolean broadcaster);

    /**
     * True only when params is set, the room type is 1 and endTime equals createTime; roomType 1
     * with createTime 100 and endTime 100 gives true, while endTime 200 gives false.
     */
    public boolean isOneToOne() {
        return params != null && params.roomParams.roomType == 1 &&
                params.roomParams.endTime == params.roomParams.createTime;
    }

    public abstract int getLiveType();

    public boolean isLiveType(int liveType) {
        return liveType == getLiveType();
    }




    /**
     * 按引擎配置中的静音状态设置本地闭麦
     */
    public boolean applyAudioMuteState() {
        return muteLocalAudio(workerThread.getEngineConfig().audioMuted);
    }

    /**
     * onLiveReady runs on each call while eventHandler stays null; once a subclass assigns
     * eventHandler, later calls do nothing.
     */
    public void startIfNotStarted() {
        //eventHandler未设置时才调用onLiveReady
        if (eventHandler != null) {
            return;
        }
        onLiveReady();
    }

    public VideoViewListener getVideoViewListener() {
        return videoViewListener;
    }

    public LiveParams getParams() {
        return params;
    }

    /**
     * A broadcaster gets audio and video enabled and the engine configured from room and
     * agoraConfig values, while an audience member gets video disabled and a client configuration
     * through sendMessage. For a broadcaster, room type 1 starts engine preprocessing instead of
     * setting the global Constant flags. Both branches read params, so it must be set.
     */
    public void applyBroadcastState(boolean broadcaster, boolean autoJoinChannel) {
        this.broadcaster = broadcaster;

        if (broadcaster) {
            workerThread.getEngine().enableAudio(); // 允许打开音频模块
            workerThread.getEngine().enableVideo(); // 允许打开视频模块

            workerThread.configEngineEx(params.roomParams.roomType,
                    params.agoraConfig.width, params.agoraConfig.height,
                    params.agoraConfig.fps, params.agoraConfig.bitrate,
                    params.roomParams.pushUrl);

            if (this.params.roomParams.roomType != 1) {
                Constant.enabled = true;
                Constant.scaleLevel = 1;
            } else {

               workerThread.getEngine().StartPreProcess();  //开启预处理
           }
        } else {
            workerThread.getEngine().enableAudio();
            workerThread.getEngine().disableVideo();   //允许关闭视频模块
            sendMessage(params.roomParams.roomType, params.roomParams.pushUrl);
        }
        if (autoJoinChannel) { //join in channel
            workerThread.joinChannel(params.roomParams.roomId,
                    params.roomParams.notice,
                    workerThread.getEngineConfig().uid,
                    params.roomParams.extra);  //加入频道
        }
    }

    public void sendMessage(int type, String pushUrl) {
        workerThread.configEngineClient(type, 0, 1, pushUrl);
    }

    /**
     * params is stored before startIfNotStarted, so onLiveReady, if it runs, already sees the new
     * value through getParams; params and its roomParams must be non-null.
     */
    public void setParams(LiveParams params) {
        this.params = params;
        LiveParams.RoomParams roomParams = params.roomParams;
        updateExtraInfo(roomParams.extra, roomParams.extraInfo);
        startIfNotStarted();
    }

    public void updateExtraInfo(String key, String val) {
        if (workerThread != null)
            workerThread.getEngine().updateSdkExtraInfo(key, val);
    }

    /**
     * Sets the mixing volume from videoInfo first, then starts mixing audioMixing with audioInfo
     * and fixed false and 1 arguments; nothing happens without a worker.
     */
    public void joinChannel(String audioMixing, boolean audioInfo, int videoInfo) {
        if (workerThread != null) {
            workerThread.adjustAudioMixingVolume(videoInfo);
            workerThread.startAudioMixing(audioMixing,
                    false, audioInfo, 1);
        }
    }

    /**
     * Live View监听器
     */
    public void setVideoViewListener(VideoViewListener mVideoViewListener) {
        this.videoViewListener = mVideoViewListener;
    }

    //设置静音

    public boolean muteRemoteAudio(long uid, boolean muted) {
        // The logging block only records who asked for the change; any exception in it is
        // swallowed, so the mute call below still runs.
        try {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("muteRemoteAudioStream-uid: ")
                    .append(uid)
                    .append(",isMute: ")
                    .append(muted)
                    .append("\n");
            int index = 0;
            //Thread.getStackTrace() 返回一个表示该线程的堆栈转储的堆栈跟踪元素数组
            for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                if ("muteRemoteAudio".equals(e.getMethodName()) || index == 1) {
                    stringBuffer.append(e.getClassName())
                            .append(".")
                            .append(e.getMethodName())
                            .append("\n");
                    index++;
                }
                if (index == 2) {
                    break;
                }
            }
            DataSystem.createBuilder("live")
                    .log(stringBuffer.toString());
        } catch (Exception ignore) {
        }
        // uid is narrowed to int, so only values within int range reach the engine unchanged; a
        // return of 0 means success.
        return workerThread.getEngine().muteRemoteAudioStream((int) uid, muted) == 0;
    }



    public VideoViewListener getListener() {  //返回VideoViewListener的实例
        return videoViewListener != null ? videoViewListener : null;
    }
}
