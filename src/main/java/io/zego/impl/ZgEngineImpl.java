/*
 * Adapts the app's live-engine interface onto a wrapped room engine, holding one engine, its event
 * handler and the application context. initEngine creates the engine once and sets up an hourly
 * log file path. releaseEngine stops preview, destroys the engine and clears the field, so a later
 * initEngine builds a fresh one. Nearly every other method forwards to the engine only while one
 * is held, and the int-returning forwards give -1 when it is null. Renderer views are
 * round-clipped surface views with transparent backgrounds, and the pre-process pair toggles a
 * shared flag and the beauty parameters.
 */
package io.zego.impl;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.talreren.live.base.common.Constant;
import com.talreren.live.base.engine.AGEventHandler;
import com.talreren.live.base.engine.ILiveEngine;
import com.talreren.live.base.entity.EngineInitArgs;
import com.talreren.live.base.fu.LiveFUManager;

import io.zego.wrapper.ZegoLiveRoomEngine;
import io.zego.wrapper.callback.ZegoLiveRoomEngineDestroyCompletionCallback;
import io.zego.wrapper.live.ZegoLiveTranscoding;
import io.zego.wrapper.video.SimpleRoundSurfaceView;
import io.zego.wrapper.video.ZegoLiveRoomVideoCanvas;
import io.zego.wrapper.video.ZegoVideoEncoderConfiguration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ZgEngineImpl implements ILiveEngine<ZegoLiveRoomEngine> {

    /**
     * Set by initEngine to the application context; createPreviewView builds local views from it,
     * so local views depend on initEngine having run first.
     */
    public Context context;
    public ZegoLiveRoomEngine engine;
    /**
     * Kept across releaseEngine, so handlers registered through addEngineEventHandlerView survive
     * an engine rebuild; until the first initEngine it is null and handlers added then are
     * dropped.
     */
    public ZegoMessageEventHandler eventHandler;

    public ZgEngineImpl() {
    }


    @Override
    public int StartPreProcess() {
        // Sets a shared static flag before applying beauty parameters; StopPreProcess clears the
        // flag and resets them, and both always return 0 whether or not an engine exists.
        Constant.enabled = true;

        LiveFUManager.getInstance().applyBeautyParams();

        return 0;
    }

    @Override
    public int StopPreProcess() {
        Constant.enabled = false;
        LiveFUManager.getInstance().resetBeautyParams();
        return 0;
    }

    public boolean initEngine(EngineInitArgs args) {
        context = args.context.getApplicationContext();
        // The engine is created only when none is held (releaseEngine clears it). Later calls skip
        // creation and logging and just return true. An existing eventHandler is reused so
        // handlers added earlier stay attached.
        if (engine == null) {
            if (eventHandler == null) eventHandler = new ZegoMessageEventHandler();
            try {
                // channelName is parsed as a long; a non-numeric name throws
                // NumberFormatException, which is caught, leaving engine null and returning false,
                // while the event handler created above is kept for the next attempt.
                engine = ZegoLiveRoomEngine.create(
                        args.context, Long.valueOf(args.channelName)
                        , args.encryptionKey
                        , args.enableLowLatency
                        , eventHandler
                );
                String vendorLog = "iniRTCEngine:version-" + ZegoLiveRoomEngine.getSdkVersion();

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // The uid is applied only to a newly created engine, so a repeated initEngine call
            // with a different uid does not change it.
            engine.setUid(
                    args.uid
            );
            // The file name uses the hour-resolution pattern yyyyMMddHH, so engines created within
            // the same hour get the same log file path under the directory from getLogDirectory.
            String log = getLogDirectory(context) + File.separator + new SimpleDateFormat("yyyyMMddHH", Locale.getDefault()).format(new Date()) + ".log";

            ZegoLiveRoomEngine.setLogFile(log);
            String logFileLog = "log setFile:" + log;
        }
        String vendorLog = "iniRTCEngine vendorKey:" + args.channelName;

        return true;
    }


    @Override
    public void addEngineEventHandlerView(AGEventHandler handler) {
        if (eventHandler != null) eventHandler.addHandler(handler);
    }

    @Override
    public void addPublishStreamUrl(String url) {
        if (engine != null) {
            engine.addPublishStreamUrl(url, true);
        }
    }

    public void beforeCreateView() {

    }

    @Override
    public int adjustAudioMixingVolume(int volume) {
        if (engine != null) {
            String vendorLog = "adjustAudioMixingVolume" + volume;
            return engine.adjustAudioMixingVolume(volume);
        }
        return -1;
    }

    /**
     * Stops preview first, then destroys the engine through the static destroy call with no
     * completion callback, then clears the field. If destroy throws, the exception is printed and
     * engine keeps its old value, so later calls still reach it.
     */
    public void releaseEngine() {
        try {
            releaseCameraRender();
            ZegoLiveRoomEngine.destroy((ZegoLiveRoomEngineDestroyCompletionCallback) null);
            engine = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ZegoLiveRoomEngine getEngine() {
        return engine;
    }

    @Override
    public SurfaceView createLocalRendererView(Context context) {
        return createLocalRendererView(context, null);
    }

    @Override
    public SurfaceView createRemoteRendererView(Context context) {
        return createRemoteRendererView(context, null);
    }

    @Override
    public int disableVideo() {
        if (engine != null) {
            return engine.disableVideo();
        }
        return -1;
    }

    @Override
    public int enableAudio() {
        if (engine != null) {
            return engine.enableAudio();
        }
        return -1;
    }

    @Override
    public void enableAudioVolumeIndication(int interval, int smooth) {
        if (engine != null) {
            String vendorLog = "enableAudioVolumeIndication:" + interval + ":" + smooth;
            // Only interval is forwarded; smooth is accepted for the interface but not passed on.
            engine.enableAudioVolumeIndication(interval);
        }
    }

    @Override
    public void enableWebSdkInteroperability(boolean enabled) {

    }

    @Override
    public int enableVideo() {
        if (engine != null) {
            return engine.enableVideo();
        }
        return -1;
    }

    @Override
    public int joinChannel(String channelId, String info, String randomId, int uid) {
        if (engine != null) {
            String vendorLog = "joinChannel" + channelId + ":" + info;
            // The wrapped call takes uid before randomId, so the last two arguments are reordered
            // relative to this method's signature.
            return engine.joinChannel(channelId, info, uid, randomId);
        }
        return -1;
    }

    @Override
    public void leaveChannel() {
        if (engine != null) {
            engine.leaveChannel();
        }
    }


    @Override
    public int muteAllRemoteAudioStreams(boolean muted) {
        if (engine != null) {
            String vendorLog = "muteAllRemoteAudioStreams:" + muted;
            return engine.muteAllRemoteAudioStreams(muted);
        }

        return -1;
    }

    @Override
    public int muteLocalAudioStream(boolean muted) {
        if (engine != null) {
            return engine.muteLocalAudioStream(muted);
        }
        String vendorLog = "muteLocalAudioStream:" + muted;
        return -1;
    }

    @Override
    public int muteLocalVideoStream(boolean muted) {
        if (engine != null) {
            String vendorLog = "muteLocalVideoStream:" + muted;
            return engine.muteLocalVideoStream(muted);
        }
        return -1;
    }

    @Override
    public int muteRemoteAudioStream(int uid, boolean muted) {
        if (engine != null) {
            String vendorLog = "muteRemoteAudioStream:" + uid + ":" + muted;
            return engine.muteRemoteAudioStream(uid, muted);
        }
        return -1;
    }

    @Override
    public void pause() {
        if (engine != null) {
            engine.stopPreview();
        }
    }

    @Override
    public void releaseCameraRender() {
        // Releasing the camera render is the same as pausing: it only stops preview, and resume
        // starts it again.
        pause();
    }

    @Override
    public void removeEngineEventHandlerView(AGEventHandler handler) {
        if (eventHandler != null) eventHandler.removeHandler(handler);
    }

    @Override
    public void removePublishStreamUrl(String url) {
        if (engine != null) {
            engine.removePublishStreamUrl(url, true);
        }
    }

    @Override
    public void resume() {
        if (engine != null) {
            engine.startPreview();
        }
    }


    @Override
    public void setClientRole(int role) {
        if (engine != null) {
            engine.setClientRole(role);
        }
    }

    @Override
    public void setLiveTranscoding(Object arg) {
        // Arguments of any other type are ignored without error, as is any call made while no
        // engine is held.
        if (engine != null && arg != null && arg instanceof ZegoLiveTranscoding) {
            engine.setLiveTranscoding((ZegoLiveTranscoding) arg);
        }

    }

    @Override
    public void isFUCapture(boolean capture) {

    }

    @Override
    public void setRemoteVideoStreamType(int uid, int streamType) {

    }

    @Override
    @Deprecated
    public int setVideoProfileEx(int width, int height, int bitrate, int frameRate) {
        if (engine != null) {
            String vendorLog = "setVideoProfileEx:" + width + "*" + height + " " + bitrate + " " + frameRate;
            // The requested width, height, bitrate and frame rate go into the configuration, but
            // its output dimensions are then fixed at 360 by 480 whatever size is passed; a
            // request for 720 by 1280 still outputs 360 by 480.
            ZegoVideoEncoderConfiguration configuration = new ZegoVideoEncoderConfiguration(width, height, bitrate, frameRate, 2);
            ZegoVideoEncoderConfiguration.VideoDimensions dimension = configuration.dimensions;
            dimension.outputWidth = 360;
            dimension.outputHeight = 480;
            return engine.setVideoEncoderConfiguration(configuration);
        }
        return -1;
    }

    @Override
    @Deprecated
    public int setVideoProfile(int resolution, boolean swapWidthAsHeight) {
        // Returns -1 in every case, without touching the engine.
        return -1;
    }


    @Override
    public void setupLocalVideo(SurfaceView view, int renderMode, int uid) {
        if (engine != null) {
            // A null view is sent as a null canvas rather than wrapped, while setupRemoteVideo
            // wraps the view whether it is null or not.
            if (view != null) {
                // map render modes -2 and -1 to the engine's view modes 0 and 1
                if (renderMode == -2) {
                    renderMode = 0;
                } else if (renderMode == -1) {
                    renderMode = 1;
                }
                // Render modes other than -2 and -1, such as 0 or any positive value, pass through
                // unchanged.
                engine.setupLocalVideo(new ZegoLiveRoomVideoCanvas(view, renderMode, uid));
            } else {
                engine.setupLocalVideo((ZegoLiveRoomVideoCanvas) null);
            }
        }
    }

    @Override
    public void setupRemoteVideo(SurfaceView view, int renderMode, int uid) {
        if (engine != null) {
            // map render modes -2 and -1 to the engine's view modes 0 and 1
            if (renderMode == -2) {
                renderMode = 0;
            } else if (renderMode == -1) {
                renderMode = 1;
            }
            engine.setupRemoteVideo(new ZegoLiveRoomVideoCanvas(view, renderMode, uid));
        }
    }


    @Override
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (engine != null) {
            String vendorLog = "startAudioMixing:" + filePath;
            return engine.startAudioMixing(filePath, loopback, replace, cycle);
        }
        return -1;
    }

    @Override
    public int startPreview() {
        if (engine != null) {
            return engine.startPreview();
        }
        return -1;
    }

    @Override
    public int stopAudioMixing() {
        if (engine != null) {
            return engine.stopAudioMixing();
        }
        return -1;
    }

    @Override
    public int stopPreview() {

        if (engine != null) {
            return engine.stopPreview();
        }
        return -1;
    }

    @Override
    public void updateSdkExtraInfo(String liveid, String vendorKey) {
        if (engine != null) {
            // Null or empty values are skipped, so this call never overwrites an earlier live id
            // or vendor key with an empty one.
            if (!TextUtils.isEmpty(liveid)) engine.setLiveId(liveid);
            if (!TextUtils.isEmpty(vendorKey)) engine.setVendorKey(vendorKey);
        }
    }


    /**
     * The context argument is not used. The view comes from the context stored by initEngine.
     */
    @Override
    public SurfaceView createLocalRendererView(Context context, float[] radius) {
        // createPreviewView always returns a SimpleRoundSurfaceView, which is what makes the cast
        // below hold; radius is passed as given, including the null supplied by the one-argument
        // overload.
        SurfaceView renderView = createPreviewView();
        ((SimpleRoundSurfaceView) renderView).setClipRadius(radius);
        renderView.setBackgroundColor(Color.TRANSPARENT);
        return renderView;
    }

    /**
     * Prefers the app's external files directory when external storage is mounted and that
     * directory is available, else the internal files directory; either way a zglog subdirectory
     * is appended and created if it does not exist yet.
     */
    public final String getLogDirectory(Context context) {
        String logDirectory = context.getFilesDir().getAbsolutePath();

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                logDirectory = externalFilesDir.getAbsolutePath();
            }
        }

        logDirectory += File.separator + "zglog";

        File logDirectoryFile = new File(logDirectory);

        if (!logDirectoryFile.exists()) {
            logDirectoryFile.mkdirs();
        }

        return logDirectoryFile.getAbsolutePath();
    }

    public final SurfaceView createPreviewView() {
        // Calls the beforeCreateView hook, empty in this class, before each local view is built.
        beforeCreateView();
        return new SimpleRoundSurfaceView(context);
    }


    @Override
    public SurfaceView createRemoteRendererView(Context context, float[] radius) {
        // Unlike the local view, this uses the passed context's application context rather than
        // the one stored by initEngine, so it does not depend on initEngine having run.
        SurfaceView renderView = new SimpleRoundSurfaceView(context.getApplicationContext());
        ((SimpleRoundSurfaceView) renderView).setClipRadius(radius);
        renderView.setBackgroundColor(Color.TRANSPARENT);
        return renderView;
    }
}
