package io.agora.fu;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.util.Log;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;

import java.io.IOException;

/**
 * Camera video source for the engine with a beauty hook: every preview frame (NV21) goes to
 * OnCaptureListener.onTextureBufferAvailable, and the texture it returns is handed to the engine.
 * The camera runs between the engine's onStart and onStop, and is closed while paused.
 */
public class FuTextureCamera implements IVideoSource, Camera.PreviewCallback {
    private static final String TAG = FuTextureCamera.class.getSimpleName();
    private static final float FRAME_RATE = 30;

    public interface OnCaptureListener {
        void onCapturerOpen();

        void onCapturerStarted();

        void onCapturerStopped();

        void onCapturerClosed();

        void onCameraSwitched(int deviceId, int currentCameraFacing);

        int onTextureBufferAvailable(int textureId, byte[] image, int width, int height);
    }

    public Context context;
    public int width;
    public int height;
    public OnCaptureListener listener;
    public IVideoFrameConsumer consumer;
    public Camera camera;
    public int cameraId;
    public int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    public int previewWidth;
    public int previewHeight;
    public int rotation;
    public SurfaceTexture surfaceTexture;
    public boolean started;
    public boolean paused;

    public FuTextureCamera(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public void setOnCaptureListener(OnCaptureListener listener) {
        this.listener = listener;
    }

    /**
     * The GL context of the calling thread, which a render view shares to draw the textures.
     */
    public EGLContext getEglContext() {
        return EGL14.eglGetCurrentContext();
    }

    @Override
    public boolean onInitialize(IVideoFrameConsumer consumer) {
        this.consumer = consumer;
        return true;
    }

    @Override
    public boolean onStart() {
        started = true;
        if (!paused) {
            openCamera();
        }
        return camera != null;
    }

    @Override
    public void onStop() {
        started = false;
        closeCamera();
    }

    @Override
    public void onDispose() {
        consumer = null;
    }

    @Override
    public int getBufferType() {
        return MediaIO.BufferType.TEXTURE.ordinal();
    }

    public void onPause() {
        paused = true;
        closeCamera();
    }

    public void onResume() {
        paused = false;
        if (started) {
            openCamera();
        }
    }

    public void switchCameraFacing() {
        switchCameraFacing(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public void switchCameraFacing(int facing) {
        cameraFacing = facing;
        if (camera != null) {
            closeCamera();
            openCamera();
        }
        if (listener != null) {
            listener.onCameraSwitched(cameraId, cameraFacing);
        }
    }

    public void release() {
        closeCamera();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        consumer = null;
        listener = null;
    }

    public final void openCamera() {
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        cameraId = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                cameraId = i;
                break;
            }
        }
        try {
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            int[] size = CameraUtils.choosePreviewSize(parameters, width, height);
            previewWidth = size[0];
            previewHeight = size[1];
            CameraUtils.chooseFramerate(parameters, FRAME_RATE);
            CameraUtils.setFocusModes(parameters);
            camera.setParameters(parameters);
            rotation = CameraUtils.getCameraDisplayOrientation(context, cameraId);
            if (surfaceTexture == null) {
                surfaceTexture = new SurfaceTexture(0);
            }
            camera.setPreviewTexture(surfaceTexture);
            camera.setPreviewCallback(this);
            if (listener != null) {
                listener.onCapturerOpen();
            }
            camera.startPreview();
            if (listener != null) {
                listener.onCapturerStarted();
            }
        } catch (RuntimeException | IOException e) {
            Log.e(TAG, "open camera " + cameraId, e);
            closeCamera();
        }
    }

    public final void closeCamera() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        if (listener != null) {
            listener.onCapturerStopped();
        }
        camera.release();
        camera = null;
        if (listener != null) {
            listener.onCapturerClosed();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        int textureId = listener != null ? listener.onTextureBufferAvailable(0, data, previewWidth, previewHeight) : 0;
        if (consumer != null) {
            consumer.consumeTextureFrame(textureId, MediaIO.PixelFormat.TEXTURE_2D.ordinal(), previewWidth, previewHeight,
                    rotation, System.currentTimeMillis(), null);
        }
    }
}
