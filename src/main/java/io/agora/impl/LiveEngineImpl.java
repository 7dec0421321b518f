/*
 * Wraps one Agora RtcEngine behind the ILiveEngine interface and chooses between two video paths,
 * set by isFUCapture. On the FaceUnity path, an FuTextureCamera feeds textures through
 * LiveFUManager and is drawn in a RoundAgoraSurfaceView. On the other path, the engine captures
 * the camera itself and an AgoraYuvEnhancer applies the beauty settings. iniRTCEngine must run
 * first, because almost every other method returns -1 or does nothing while rtcEngine is null.
 * destroy tears the engine down and clears the field, so init can run again.
 */
package io.agora.impl;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.SurfaceView;

import com.talreren.live.base.common.Constant;
import com.talreren.live.base.engine.AGEventHandler;
import com.talreren.live.base.engine.ILiveEngine;
import com.talreren.live.base.entity.EngineInitArgs;
import com.talreren.live.base.fu.LiveFUManager;

import io.agora.fu.FuTextureCamera;
import io.agora.render.RoundAgoraSurfaceView;
import io.agora.render.RoundSurfaceView;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.internal.RtcEngineImpl;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.video.ViEAndroidGLES20;
import io.agora.rtc.video.VideoCanvas;
import io.agora.videoprp.AgoraYuvEnhancer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LiveEngineImpl implements ILiveEngine<RtcEngine> {
    public static final String TAG = "LiveEngineImpl";
    /**
     * Set by iniRTCEngine and cleared by destroy. Every wrapper checks it for null first, and
     * getRtcEngine exposes it directly.
     */
    public RtcEngine rtcEngine;
    // 是否是faceUnity改造后的流程
    public boolean isFUCapture = false;
    /**
     * Application context taken in iniRTCEngine. The FU camera, the local surface view and the YUV
     * enhancer are all built from it, so they need init to have run first.
     */
    public Context mContext;
    /**
     * Built lazily by setRtcVideoSource and nulled by releaseCameraRender, so the next
     * setRtcVideoSource builds a fresh camera.
     */
    public FuTextureCamera mFuTextureCamera;
    /**
     * Created once and handed to RtcEngine.create. The add and remove handler methods forward to
     * it and do nothing until init has run.
     */
    public LiveMessageEventHandler mLiveMessageEventHandler;
    /**
     * Created only by isFUCapture(false). It is then kept even if FU capture is switched on later,
     * until destroy nulls it.
     */
    public AgoraYuvEnhancer mYuvEnhancer;

    public boolean iniRTCEngine(EngineInitArgs engineInitArgs) {
        // mContext is refreshed on every call, even when an engine already exists and the method
        // returns early.
        mContext = engineInitArgs.context.getApplicationContext();
        // A second call never creates another engine and reports success, so later EngineInitArgs
        // values apart from the context are ignored.
        if (rtcEngine != null) {
            return true;
        }
        if (mLiveMessageEventHandler == null) {
            mLiveMessageEventHandler = new LiveMessageEventHandler();
        }
        try {
            // The engine is created from engineInitArgs.channelName as the second argument. A
            // failure here leaves rtcEngine null and returns false, so every wrapper keeps
            // returning -1.
            rtcEngine = RtcEngine.create(engineInitArgs.context, engineInitArgs.channelName, mLiveMessageEventHandler);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // The channel profile is taken from engineInitArgs.uid.
        rtcEngine.setChannelProfile(engineInitArgs.uid);
        // The log name uses the yyyyMMddHH pattern, so it is ten digits of year, month, day and
        // hour plus ".log". Inits within the same hour therefore share one file inside the
        // directory from getLogDir.
        String log = getLogDir(mContext) + File.separator
                + new SimpleDateFormat("yyyyMMddHH", Locale.getDefault())
                .format(new Date()) + ".log";
        rtcEngine.setLogFile(log);
        return true;
    }


    @Override
    public int joinChannel(String key, String channelName, String extra, int uid) {
        if (rtcEngine != null) {
            // The simulator parameter is set to false before every join, so it holds even if
            // something changed it after the previous join.
            rtcEngine.setParameters("{\"che.android_simulator\":false}");
            return rtcEngine.joinChannel(key, channelName, extra, uid);
        }
        return -1;
    }

    @Override
    public void leaveChannel() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }

    @Override
    public int muteLocalAudioStream(boolean muted) {
        if (rtcEngine != null) {
            return rtcEngine.muteLocalAudioStream(muted);
        }
        return -1;
    }

    @Override
    public int muteAllRemoteAudioStreams(boolean muted) {
        if (rtcEngine != null) {
            return rtcEngine.muteAllRemoteAudioStreams(muted);
        }
        return -1;
    }

    @Override
    public int muteRemoteAudioStream(int uid, boolean muted) {
        if (rtcEngine != null) {
            return rtcEngine
                    .muteRemoteAudioStream(uid, muted);
        }
        return -1;
    }

    @Override
    public int muteLocalVideoStream(boolean muted) {
        if (rtcEngine != null) {
            return rtcEngine.muteLocalVideoStream(muted);
        }
        return -1;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        if (rtcEngine != null) {
            return rtcEngine.muteAllRemoteVideoStreams(muted);
        }
        return -1;
    }

    public int muteRemoteVideoStream(int uid, Boolean muted) {
        if (rtcEngine != null) {
            return rtcEngine.muteRemoteVideoStream(uid, muted);
        }
        return -1;
    }

    @Override
    public void setRemoteVideoStreamType(int uid, int streamType) {
        if (rtcEngine != null) {
            rtcEngine.setRemoteVideoStreamType(uid, streamType);
            // Each change of a remote stream type also switches the engine's video quality
            // parameters on with true.
            rtcEngine.setVideoQualityParameters(true);
        }
    }

    public int setLocalRenderMode(int renderMode) {
        if (rtcEngine != null) {
            return rtcEngine.setLocalRenderMode(renderMode);
        }
        return -1;
    }

    public int setRemoteRenderMode(int uid, int mode) {
        if (rtcEngine != null) {
            return rtcEngine.setRemoteRenderMode(uid, mode);
        }
        return -1;
    }

    public void setEnableSpeakerphone(boolean fromSpeaker) {
        if (rtcEngine != null) {
            rtcEngine.setEnableSpeakerphone(fromSpeaker);
        }
    }

    @Override
    @Deprecated
    public int setVideoProfileEx(int width, int height, int frameRate,
                                 int bitrate) {
        if (rtcEngine != null) {
            return rtcEngine.setVideoProfile(width, height, frameRate, bitrate);
        }
        return -1;
    }

    @Override
    @Deprecated
    public int setVideoProfile(int preset, boolean swapWidthAndHeight) {
        if (rtcEngine != null) {
            return rtcEngine.setVideoProfile(preset, swapWidthAndHeight);
        }
        return -1;
    }

    @Override
    public void setupLocalVideo(SurfaceView surfaceView, int renderMode, int uid) {
        // A negative mode is made positive, so -2 becomes 2. Only the non-FU branch uses the
        // result.
        int render = Math.abs(renderMode);
        if (isFUCapture) {
            if (rtcEngine != null) {
                // On the FU path, surfaceView, renderMode and uid are ignored. The canvas has no
                // view, mode 1 and uid 0, because frames are drawn by the renderer set in
                // createLocalSurfaceView.
                rtcEngine.setupLocalVideo(new VideoCanvas(null, 1,
                        0));
            }
        }
        if (!isFUCapture) {
            if (rtcEngine != null) {
                if (surfaceView != null) {
                    VideoCanvas videoCanvas = new VideoCanvas(surfaceView, render, uid);
                    rtcEngine.setupLocalVideo(videoCanvas);
                } else {
                    // A null view clears the local canvas instead of building one with a null
                    // surface.
                    rtcEngine.setupLocalVideo(null);

                }
            }
        }
    }

    @Override
    public void setupRemoteVideo(SurfaceView surfaceView, int renderMode, int uid) {
        if (rtcEngine != null) {
            // Same sign handling as the local view. The surfaceView goes into the canvas unchecked
            // and may be null.
            renderMode = Math.abs(renderMode);
            VideoCanvas remote = new VideoCanvas(surfaceView, renderMode, uid);
            rtcEngine.setupRemoteVideo(remote);
        }
    }

    @Override
    public SurfaceView createLocalRendererView(Context context) {
        return createLocalRendererView(context, null);
    }

    private SurfaceView createLocalSurfaceView() {
        // This must run before the view is built, because it creates mFuTextureCamera. Without it,
        // getEglContext below would dereference null on the first call.
        setRtcVideoSource();
        // 不想用round的view就new个AgoraSurfaceView
        RoundAgoraSurfaceView surfaceView = new RoundAgoraSurfaceView(mContext);
        // The view shares the camera's EGL context, so the texture ids produced by the capture
        // path can be drawn in it directly.
        surfaceView.init(mFuTextureCamera.getEglContext());
        // Texture buffer type and 2D texture format match the texture frames the FU camera
        // delivers.
        surfaceView.setBufferType(MediaIO.BufferType.TEXTURE);
        surfaceView.setPixelFormat(MediaIO.PixelFormat.TEXTURE_2D);
        if (rtcEngine != null) {
            // Registered as the engine's local renderer. If the engine is still null, the view is
            // returned but nothing draws into it through the engine.
            rtcEngine.setLocalVideoRenderer(surfaceView);
        }
        return surfaceView;
    }

    // 美颜参数
    public int SetLighteningFactor(float factor) {
        // Returns -1 unless isFUCapture(false) has created the enhancer. The FU path has no
        // equivalent here.
        if (mYuvEnhancer != null) {
            return mYuvEnhancer.SetLighteningFactor(factor);
        } else {
            return -1;
        }
    }

    public int SetSmoothnessFactor(int factor) {
        // Same rule as SetLighteningFactor: -1 until the enhancer exists.
        if (mYuvEnhancer != null) {
            return mYuvEnhancer.SetSmoothnessFactor(factor);
        } else {
            return -1;
        }
    }

    /**
     * The FU path always reports 0. The YUV path returns -1 unless isFUCapture(false) created the
     * enhancer, and in that case Constant.enabled is left unchanged.
     */
    @Override
    public int StartPreProcess() {
        if (isFUCapture) {
            Constant.enabled = true;
            // The FU path reapplies the stored beauty parameters through the manager rather than
            // starting a native preprocessor.
            LiveFUManager.getInstance().applyBeautyParams();
            return 0;
        }
        if (mYuvEnhancer != null) {
            Constant.enabled = true;
            return mYuvEnhancer.StartPreProcess();
        } else {
            return -1;
        }
    }

    /**
     * Same split as StartPreProcess, with Constant.enabled cleared only on the paths that
     * succeed.
     */
    @Override
    public int StopPreProcess() {
        if (isFUCapture) {
            Constant.enabled = false;
            // The FU path resets the manager's beauty parameters, which is the counterpart of
            // applyBeautyParams in StartPreProcess.
            LiveFUManager.getInstance().resetBeautyParams();
            return 0;
        }

        if (mYuvEnhancer != null) {
            Constant.enabled = false;
            return mYuvEnhancer.StopPreProcess();
        } else {
            return -1;
        }
    }

    @Override
    public SurfaceView createLocalRendererView(Context context, float[] clipRadius) {
        SurfaceView surfaceView;
        if (isFUCapture) {
            // The FU branch builds the view from mContext, not the passed context. It may create
            // the FU camera as a side effect.
            surfaceView = createLocalSurfaceView();
            // The cast always holds, because createLocalSurfaceView only returns a
            // RoundAgoraSurfaceView.
            RoundAgoraSurfaceView agoraSurfaceView = (RoundAgoraSurfaceView) surfaceView;
            // clipRadius may be null when the one-argument overload is used. The value is passed
            // to the view as it is.
            agoraSurfaceView.setClipRadius(clipRadius);
            surfaceView.setBackgroundColor(Color.TRANSPARENT);
            return surfaceView;
        } else {
            // Without FU capture, the local view is built exactly like a remote view, and the
            // engine draws into it after setupLocalVideo.
            return createRemoteRendererView(context, clipRadius);
        }
    }

    @Override
    public SurfaceView createRemoteRendererView(Context context) {
        return createRemoteRendererView(context, null);
    }

    @Override
    public void updateSdkExtraInfo(String filedName, String value) {
    }

    @Override
    public SurfaceView createRemoteRendererView(Context context, float[] clipRadius) {
        SurfaceView surfaceView;
        // A round, transparent view is built only when GLES20 is supported. Otherwise a plain
        // SurfaceView is returned, and clipRadius and the background are not applied.
        if (ViEAndroidGLES20.IsSupported(context.getApplicationContext())) {
            // The application context is used rather than the given one, so the view does not hold
            // the given context.
            surfaceView = new RoundSurfaceView(context.getApplicationContext());
            RoundSurfaceView roundSurfaceView = (RoundSurfaceView) surfaceView;
            roundSurfaceView.setClipRadius(clipRadius);
            surfaceView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            surfaceView = new SurfaceView(context.getApplicationContext());
        }
        return surfaceView;
    }

    public int setLogFile(String filePath) {
        if (rtcEngine != null) {
            return rtcEngine.setLogFile(filePath);
        }
        return -1;
    }

    public int setAudioProfile(int profile, int scenario) {
        if (rtcEngine != null) {
            return rtcEngine.setAudioProfile(profile, scenario);
        }
        return -1;
    }

    public int setDefaultAudioRouteToSpeakerPhone(boolean defaultToSpeaker) {
        if (rtcEngine != null) {
            return rtcEngine.setDefaultAudioRoutetoSpeakerphone(defaultToSpeaker);
        }
        return -1;
    }

    public void setChannelProfile(int profile) {
        if (rtcEngine != null) {
            rtcEngine.setChannelProfile(profile);
        }
    }

    @Deprecated
    public int setHighQualityAudioParameters(boolean fullband, boolean stereo,
                                             boolean fullBitrate) {
        if (rtcEngine != null) {
            return rtcEngine.setHighQualityAudioParameters(fullband, stereo,
                    fullBitrate);
        }
        return -1;
    }

    @Override
    public int adjustAudioMixingVolume(int volume) {
        if (rtcEngine != null) {
            return rtcEngine.adjustAudioMixingVolume(volume);
        }
        return -1;
    }

    @Override
    public void enableWebSdkInteroperability(boolean enabled) {
        if (rtcEngine != null) {
            rtcEngine.enableWebSdkInteroperability(enabled);
        }
    }

    public int stopAudioRecording() {
        if (rtcEngine != null) {
            return rtcEngine.stopAudioRecording();
        }
        return -1;
    }

    @Override
    public int stopPreview() {
        if (rtcEngine != null) {
            return rtcEngine.stopPreview();
        }
        return -1;
    }

    public int disableAudio() {
        if (rtcEngine != null) {
            return rtcEngine.disableAudio();
        }
        return -1;
    }

    @Override
    public int disableVideo() {
        if (rtcEngine != null) {
            return rtcEngine.disableVideo();
        }
        return -1;
    }

    public int pauseAudioMixing() {
        if (rtcEngine != null) {
            return rtcEngine.pauseAudioMixing();
        }
        return -1;
    }

    @Override
    public void enableAudioVolumeIndication(int interval, int smooth) {
        if (rtcEngine != null) {
            rtcEngine.enableAudioVolumeIndication(interval, smooth);
        }
    }

    public int getAudioMixingCurrentPosition() {
        if (rtcEngine != null) {
            return rtcEngine.getAudioMixingCurrentPosition();
        }
        return -1;
    }

    public int getAudioMixingDuration() {
        if (rtcEngine != null) {
            return rtcEngine.getAudioMixingDuration();
        }
        return -1;
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    public int resumeAudioMixing() {
        if (rtcEngine != null) {
            return rtcEngine.resumeAudioMixing();
        }
        return -1;
    }

    public int setAudioMixingPosition(int pos) {
        if (rtcEngine != null) {
            return rtcEngine.setAudioMixingPosition(pos);
        }
        return -1;
    }

    @Override
    public int enableVideo() {
        if (rtcEngine != null) {
            return rtcEngine.enableVideo();
        }
        return -1;
    }

    @Override
    public int enableAudio() {
        if (rtcEngine != null) {
            return rtcEngine.enableAudio();
        }
        return -1;
    }

    @Override
    public int startAudioMixing(String filepath, boolean loopback,
                                boolean replace, int cycle) {
        if (rtcEngine != null) {
            return rtcEngine.startAudioMixing(filepath, loopback, replace,
                    cycle);
        }
        return -1;
    }

    public int startAudioRecording(String filePath, int quality) {
        if (rtcEngine != null) {
            return rtcEngine.startAudioRecording(filePath, quality);
        }
        return -1;
    }

    @Override
    public int startPreview() {
        if (rtcEngine != null) {
            return rtcEngine.startPreview();
        }
        return -1;
    }

    @Override
    public int stopAudioMixing() {
        if (rtcEngine != null) {
            return rtcEngine.stopAudioMixing();
        }
        return -1;
    }

    /**
     * Constant.scaleLevel is written even when the engine is not an RtcEngineImpl or is null, and in
     * that case -1 is returned.
     */
    public int setVideoCamera(int camera) {
        int code = -1;
        // The level is stored first, so switchCamera's toggle later starts from this value even if
        // the call below fails.
        Constant.scaleLevel = camera;
        // The instanceof test also rules out a null engine, because setVideoCamera exists only on
        // the RtcEngineImpl type.
        if (rtcEngine instanceof RtcEngineImpl) {
            RtcEngineImpl engine = (RtcEngineImpl) rtcEngine;
            code = engine.setVideoCamera(camera);
        }
        return code;
    }

    @Override
    public void addEngineEventHandlerView(AGEventHandler handler) {
        if (mLiveMessageEventHandler != null) {
            mLiveMessageEventHandler.addEngineEventHandlerView(handler);
        }
    }

    @Override
    public void removeEngineEventHandlerView(AGEventHandler handler) {
        if (mLiveMessageEventHandler != null) {
            mLiveMessageEventHandler.removeEngineEventHandlerView(handler);
        }
    }

    @Override
    public void addPublishStreamUrl(String url) {
        if (rtcEngine != null) {
            // The second argument is always true for every URL added through this interface.
            rtcEngine.addPublishStreamUrl(url, true);
        }
    }

    @Override
    public void removePublishStreamUrl(String url) {
        if (rtcEngine != null) {
            rtcEngine.removePublishStreamUrl(url);
        }
    }

    @Override
    public void setLiveTranscoding(Object transcoding) {
        // The parameter is typed Object. null and objects of any other type than LiveTranscoding
        // are ignored without error.
        if (rtcEngine != null && transcoding != null) {
            if (transcoding instanceof LiveTranscoding) {
                rtcEngine.setLiveTranscoding((LiveTranscoding) transcoding);
            }
        }
    }

    public void setRtcVideoSource() {
        // The whole block runs once per camera lifetime. If the engine is null when the camera is
        // first built, the source is not attached here, and later calls skip the block until
        // releaseCameraRender clears the camera.
        if (mFuTextureCamera == null) {
            // The capture size comes from the shared Constant.videoWidth and Constant.videoHeight
            // at creation time. Later changes need the camera to be released and rebuilt.
            mFuTextureCamera = new FuTextureCamera(mContext, Constant.videoWidth, Constant.videoHeight);
            mFuTextureCamera.setOnCaptureListener(new FuTextureCamera.OnCaptureListener() {
                @Override
                public void onCapturerOpen() {
                }

                @Override
                public void onCapturerStarted() {
                    // Each capture start initialises the FU manager, and each stop destroys its
                    // renderer, so the two stay paired with the camera's lifecycle.
                    LiveFUManager.getInstance().init(mContext, 1);
                }

                @Override
                public void onCapturerStopped() {
                    LiveFUManager.getInstance().destroyRenderer();
                }

                @Override
                public void onCapturerClosed() {
                }

                @Override
                public void onCameraSwitched(int deviceId, int mCurrentCameraFacing) {
                    // After a switch, the new device id and facing go to the manager so it can
                    // adjust frame handling.
                    LiveFUManager.getInstance().setFrameSize(deviceId, mCurrentCameraFacing);
                }

                @Override
                public int onTextureBufferAvailable(int textureId, byte[] image, int width, int height) {
                    // Every texture frame, with its raw image bytes, goes through LiveFUManager.
                    // The int it returns goes back to the camera, presumably as the texture to use
                    // next.
                    return LiveFUManager.getInstance().processFrame(image, textureId, width, height);
                }
            });
            if (rtcEngine != null) {
                // The camera becomes the engine's video source, which replaces the engine's own
                // capture on this path.
                rtcEngine.setVideoSource(mFuTextureCamera);
            }
        }
    }

    @Override
    public void setClientRole(int role) {
        if (rtcEngine != null) {
            rtcEngine.setClientRole(role);
        }
    }

    public void enableDualStreamMode(boolean enabled) {
        if (rtcEngine != null) {
            rtcEngine.enableDualStreamMode(enabled);
        }
    }

    @Deprecated
    public void setClientRole(int role, String key) {
        if (rtcEngine != null) {
            rtcEngine.setClientRole(role);
        }
    }

    public int enableLocalVideo(boolean enabled) {
        if (rtcEngine != null) {
            return rtcEngine.enableLocalVideo(enabled);
        }
        return -1;
    }


    @Deprecated
    public void setSpeakerphoneVolume(int volume) {
    }

    /**
     * Only the non-FU path updates Constant.scaleLevel. It toggles 1 to 0 and any other value to 1.
     */
    public void switchCamera() {
        if (isFUCapture) {
            if (mFuTextureCamera != null) {
                // On the FU path, the camera facing is switched without touching
                // Constant.scaleLevel.
                mFuTextureCamera.switchCameraFacing();
            }
        }
        if (!isFUCapture) {
            if (rtcEngine != null) {
                Constant.scaleLevel = Constant.scaleLevel == 1 ? 0 : 1;
                rtcEngine.switchCamera();
            }
        }
    }

    public void switchCamera(int deviceId) {
        if (isFUCapture) {
            if (mFuTextureCamera != null) {
                // The FU path passes deviceId to the camera. The non-FU branch below ignores
                // deviceId and toggles exactly like the no-argument switchCamera.
                mFuTextureCamera.switchCameraFacing(deviceId);
            }
        }
        if (!isFUCapture) {
            if (rtcEngine != null) {
                Constant.scaleLevel = Constant.scaleLevel == 1 ? 0 : 1;
                rtcEngine.switchCamera();
            }
        }
    }

    @Override
    public void isFUCapture(boolean isFUCapture) {
        // The flag is stored first, so createLocalRendererView, setupLocalVideo and switchCamera
        // take the new path from this call on.
        this.isFUCapture = isFUCapture;
        if (!this.isFUCapture) {
            if (mYuvEnhancer == null) {
                // Built from mContext, which iniRTCEngine sets, so that method should run before
                // this one.
                mYuvEnhancer = new AgoraYuvEnhancer(mContext);
            }

            // Each call with false reapplies the current Constant.ratioLarge and
            // Constant.ratioSmall. Any factors set earlier through SetLighteningFactor or
            // SetSmoothnessFactor are overwritten.
            mYuvEnhancer.SetLighteningFactor(Constant.ratioLarge);
            mYuvEnhancer.SetSmoothnessFactor(Constant.ratioSmall);
        }
    }

    @Override
    public void pause() {
        // Only the FU camera is paused or resumed. The engine's own capture on the non-FU path is
        // not affected.
        if (mFuTextureCamera != null) {
            mFuTextureCamera.onPause();
        }
    }

    @Override
    public void resume() {
        if (mFuTextureCamera != null) {
            mFuTextureCamera.onResume();
        }
    }

    @Override
    public void releaseCameraRender() {
        if (mFuTextureCamera != null) {
            // The field is nulled after release, so pause, resume and switchCamera do nothing
            // until a new camera is built.
            mFuTextureCamera.release();
            mFuTextureCamera = null;
        }
    }

    /**
     * The camera is released and the enhancer stopped before the engine is destroyed. Any
     * exception is printed and swallowed. The rtcEngine field is cleared, so a later
     * iniRTCEngine creates a new engine.
     */
    public void destroy() {
        try {
            releaseCameraRender();
            if (mYuvEnhancer != null) {
                mYuvEnhancer.StopPreProcess();
                mYuvEnhancer = null;
            }
            // RtcEngine.destroy is static, so it destroys the SDK's engine without going through
            // the rtcEngine field.
            RtcEngine.destroy();
            // Clearing the field makes every wrapper return -1 again and lets iniRTCEngine create
            // a new engine. If destroy throws, this line is skipped and the field keeps the old
            // engine.
            rtcEngine = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getLogDir(Context context) {
        // The internal files directory is the default. It is replaced only when external storage
        // is mounted and the app's external files directory is not null.
        String dir = context.getFilesDir().getAbsolutePath();
        if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                dir = externalFilesDir.getAbsolutePath();
            }

        }
        // Logs go into an agoralog subfolder of the chosen directory.
        File logPath = new File(dir + File.separator + "agoralog");
        if (!logPath.exists()) {
            // The mkdirs result is not checked, so the returned path is used even if the folder
            // could not be created.
            logPath.mkdirs();
        }
        return logPath.getAbsolutePath();
    }
}
