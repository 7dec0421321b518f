/*
 * Wraps a camera renderer and the shortvideo SDK singleton behind IRecorder for camera preview,
 * video recording and photo capture. The constructor builds the renderer and initialises the SDK,
 * and bindSurfaceView then attaches the renderer to a GLSurfaceView and starts preview.
 * startRecording hands the renderer an encoder listener whose callbacks update the recording flag,
 * forward progress, stop at maxDuration and report the saved file through RecordCallback. Pause
 * and stop both end the renderer's recording but leave different values in finished, which the
 * saved-file callback passes on. Bitrate, zoom, filter and audio settings go straight to the SDK
 * singleton.
 */
package com.talreren.video.za;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.TextUtils;

import com.za.shortvideo.editor.ShortVideoSDK;
import com.za.shortvideo.editor.encoder.TextureMovieEncoder;
import com.za.shortvideo.editor.record.CameraRenderInfo;
import com.za.shortvideo.editor.record.CameraRenderer;
import com.talreren.faceunity.entity.Effect;
import com.talreren.log.LogUtils;
import com.talreren.video.base.IRecorder;
import com.talreren.video.base.common.VideoParam;

import java.io.File;

public class ZARecorder implements IRecorder {

    public CameraRenderer cameraRenderer;
    /**
     * Set true only by the encoder's onStart callback, not by startRecording itself, and cleared
     * on pause, stop and file save.
     */
    public boolean recording = false;
    /**
     * Pause sets this false and stop sets it true, and onFileSaved passes its negation to
     * onFinish, so a paused segment reports true and a stopped one false.
     */
    public boolean finished = true;
    public RecordCallback callback;
    /**
     * Compared against encoder progress values and starts at 0, so setMaxDuration must be called
     * before recording or the first progress update will stop it.
     */
    public long maxDuration;
    public long currentTime;

    public ZARecorder(Context applicationContext, CameraRenderInfo cameraRenderInfo) {
        if (cameraRenderer == null) {
            String sysVersion = getSystemVersion();
            // Only the text before the first dot is parsed, so "8.1.0" yields 8, while a release
            // with no dot, such as "9", is parsed whole.
            int index = sysVersion.indexOf(".");
            int iVersion;
            if (index > 0) {
                String version = sysVersion.substring(0, index);
                iVersion = Integer.parseInt(version);
            } else {
                iVersion = Integer.parseInt(sysVersion);
            }
            // 系统主版本号低于 7 时传入 true
            if (iVersion < 7) {
                cameraRenderer = new CameraRenderer(applicationContext, cameraRenderInfo, true);
            } else {
                cameraRenderer = new CameraRenderer(applicationContext, cameraRenderInfo, false);
            }
        }
        // The SDK is initialised after the renderer exists, and onDestroy releases the same
        // singleton.
        ShortVideoSDK.getInstance().init(applicationContext);
    }

    @Override
    public void switchCamera() {
        if (cameraRenderer != null) {
            cameraRenderer.switchCamera();
        }
    }

    public void setVideoParam(VideoParam videoParam) {

    }

    @Override
    public void setRenderInfo(CameraRenderInfo videoParam) {
        if (cameraRenderer != null && videoParam != null) {
            cameraRenderer.setRenderInfo(videoParam);
        }
    }

    public void setOrientation(int orientation) {
    }

    @Override
    public void setBitrate(int bitrate) {
        // Integer division by 20, so 2000000 becomes 100000 and any value below 20 becomes 0.
        ShortVideoSDK.getInstance().setBitrate(bitrate / 20);
    }

    @Override
    public void pauseRecording() {
        LogUtils.info("取消录制");
        finished = false;
        if (cameraRenderer != null) {
            cameraRenderer.stopRecording();
        }
        recording = false;
    }

    @Override
    public void startRecording() {
        if (cameraRenderer != null) {
            // Recording begins through this listener, so isRecording stays false until onStart
            // fires.
            cameraRenderer.prepareEncoder(new TextureMovieEncoder.OnEncoderStatusUpdateListener() {

                @Override
                public void onStart() {
                    recording = true;
                }

                @Override
                public void onFileSaved(File file) {
                    recording = false;
                    if (callback != null) {
                        callback.onFinish(!finished, file.getPath());
                    }
                }

                @Override
                public void onProgress(long progress) {
                    if (callback != null) {
                        // The same progress value fills both time arguments, and currentTime is
                        // updated only when a callback is set.
                        callback.onTimeUpdate(progress, progress);
                        currentTime = progress;
                    }
                    // Reaching maxDuration stops recording with finished set to true, unlike a
                    // pause.
                    if (progress >= maxDuration) {
                        autoFinish();
                    }
                }

                @Override
                public void onError(int erro) {
                    if (callback != null) {
                        // Encoder error codes are delivered through the callback's onProgress
                        // method.
                        callback.onProgress(erro);
                    }
                }
            });
        }
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    public void setProgress(long progress) {

    }

    public void autoFinish() {
        stopRecording();
    }

    @Override
    public void stopRecording() {
        LogUtils.info("录制完毕");
        finished = true;
        recording = false;
        if (cameraRenderer != null) {
            cameraRenderer.stopRecording();
        }
    }

    @Override
    public void onDestroy() {
        if (cameraRenderer != null) {
            // Nulling the renderer turns every later renderer-dependent call here into a no-op.
            cameraRenderer.releaseCamera();
            cameraRenderer = null;
        }
        ShortVideoSDK.getInstance().release();
    }

    @Override
    public void onResume() {
        // Any recording in progress is ended as a pause before the renderer resumes, so its saved
        // file is reported with finished false.
        pauseRecording();
        if (cameraRenderer != null) {
            cameraRenderer.onResume();
        }
    }

    @Override
    public void onPause() {
        if (cameraRenderer != null) {
            cameraRenderer.onPause();
        }
    }

    public void bindSurfaceView(GLSurfaceView surfaceView) {
        if (cameraRenderer != null) {
            cameraRenderer.setGlSurfaceView(surfaceView);
            // GLSurfaceView needs the client version set before setRenderer, and with
            // RENDERMODE_WHEN_DIRTY a frame is drawn only when a render is requested.
            surfaceView.setEGLContextClientVersion(2);
            surfaceView.setRenderer(cameraRenderer);
            surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            cameraRenderer.startPreview();
        }
    }

    @Override
    public void takePhoto(final boolean recordMirror) {
        if (cameraRenderer != null) {
            cameraRenderer.setTakePhotoListener(new CameraRenderer.OnTakePhotoListener() {

                @Override
                public void onPhotoTaken(Bitmap bitmap) {
                    if (callback != null) {
                        callback.onThumbnail(bitmap);
                    }
                }
            });
            // The listener is registered before the request, so the captured bitmap is forwarded
            // to onThumbnail.
            cameraRenderer.requestPhoto(recordMirror);
        }
    }

    public void setMirror(boolean recordMirror) {

    }

    @Override
    public void setZoom(float progress) {
        // Float division by 100, so a value of 50 becomes 0.5.
        ShortVideoSDK.getInstance().setZoom(progress / 100);
    }

    @Override
    public void setFilterPath(String path) {
        if (TextUtils.isEmpty(path)) {
            // A null or empty path selects the "origin" filter instead.
            path = "origin";
        }
        ShortVideoSDK.getInstance().setFilter(path);

    }

    @Override
    public void setAudioPath(String path) {
        // The path becomes the only entry of the effect's string array.
        Effect effect = new Effect(1, 4, new String[]{path});
        ShortVideoSDK.getInstance().loadEffect(effect);
    }

    public void setFlashMode(int flashMode) {

    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    @Override
    public void setOutputPath(String pathName) {
        if (cameraRenderer != null) {
            cameraRenderer.setOutputPath(pathName);
        }
    }

    public void setRecordCallback(RecordCallback callback) {
        this.callback = callback;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
