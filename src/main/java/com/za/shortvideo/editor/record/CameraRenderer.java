/*
 * Connects a legacy Camera preview to an OES texture, passes each preview frame's bytes to
 * ShortVideoSDK, and draws the processed texture on a GLSurfaceView. onPreviewFrame stores the
 * newest buffer and requests a render. onDrawFrame then latches the camera image, copies the
 * bytes, gets a processed texture id, draws it (or the raw OES texture), feeds it to
 * TextureMovieEncoder while recording and reads back pixels for a pending photo. onSurfaceCreated
 * must create oesTextureId before startPreview can attach a SurfaceTexture, so openCamera starts
 * the preview only once that id exists. The GL and camera threads share latestFrame,
 * processedTextureId and texMatrix.
 */
package com.za.shortvideo.editor.record;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.za.shortvideo.R;
import com.za.shortvideo.editor.ShortVideoSDK;
import com.za.shortvideo.editor.encoder.TextureMovieEncoder;
import com.za.shortvideo.editor.encoder.VideoEncoderCore;
import com.za.shortvideo.editor.record.gles.ProgramTexture2d;
import com.za.shortvideo.editor.record.gles.ProgramTextureOES;
import com.za.shortvideo.editor.record.gles.core.GlUtil;
import com.za.shortvideo.editor.utils.CameraUtils;
import com.za.shortvideo.editor.utils.Constant;
import com.za.shortvideo.editor.utils.MiscUtil;
import com.talreren.log.LogUtils;

import java.io.File;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraRenderer implements Camera.PreviewCallback, GLSurfaceView.Renderer {

    public Activity activity;
    public GLSurfaceView glSurfaceView;
    public int oesTextureId;
    public int viewWidth = 0, viewHeight = 0;
    public int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    public int cameraRotation;

    public Camera camera;
    public int previewWidth = 0, previewHeight = 0;
    public SurfaceTexture surfaceTexture;
    // Initial texture transform, replaced by the SurfaceTexture matrix once frames arrive
    public final float[] texMatrix = {0.0F, -1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F,
            1.0F};
    /**
     * Replaced as whole arrays from onSurfaceChanged and setRenderInfo; volatile makes a new array
     * visible to the GL thread.
     */
    public volatile float[] projectionMatrix = new float[16];
    public volatile float[] displayMatrix = new float[16];
    /**
     * Three buffers sized for 4:2:0 YUV, width*height*3/2; for 1280x720 that is 1,382,400 bytes
     * each.
     */
    public byte[][] previewBuffers;
    public byte[] latestFrame, frameBuffer;
    public ProgramTextureOES oesProgram;
    public OnTakePhotoListener takePhotoListener;
    /**
     * photoPending blocks new requests until the background save finishes; captureRequested is
     * consumed by the next drawn frame.
     */
    public boolean photoPending = false, saveToGallery, captureRequested = false;
    public int processedTextureId;

    public String outputPath;
    public TextureMovieEncoder movieEncoder;
    public CameraRenderInfo renderInfo;

    public TextureMovieEncoder.OnEncoderStatusUpdateListener encoderStatusListener;

    /**
     * 1280x720 is only the requested preview size; openCamera replaces it with what
     * choosePreviewSize returns.
     */
    public CameraRenderer(Context context, CameraRenderInfo renderInfo, boolean isStartImmediate) {
        this.activity = (Activity) context;
        this.renderInfo = renderInfo;
        VideoEncoderCore.configureFromCamera(renderInfo);
        this.viewWidth = this.renderInfo.width;
        this.viewHeight = this.renderInfo.height;
        this.previewWidth = 1280;
        this.previewHeight = 720;
    }

    /**
     * Calls GL functions, so it must run on the GL thread; onPause queues it there.
     */
    public final void releaseGlResources() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (oesTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{oesTextureId}, 0);
            oesTextureId = 0;
        }
        if (texture2dProgram != null) {
            texture2dProgram.release();
            texture2dProgram = null;
        }
        ShortVideoSDK.getInstance().onSurfaceDestroyed();
    }

    /**
     * If any step throws, camera keeps its reference and the listener gets error 10.
     */
    public final void closeCamera() {
        latestFrame = null;
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewTexture(null);
                camera.setPreviewCallback(null);
                camera.setPreviewCallbackWithBuffer(null);
                camera.release();
                camera = null;
            } catch (Exception e) {
                LogUtils.info("释放摄像头失败");
                if (encoderStatusListener != null) {
                    encoderStatusListener.onError(10);
                }
                e.printStackTrace();
            }
        }
    }

    public final void startPreview() {
        if (camera == null) {
            return;
        }
        // Reallocates only when the preview size changed, so reopening at the same size reuses the
        // buffers.
        if (previewBuffers == null || previewBuffers[0].length != previewWidth * previewHeight * 3 / 2) {
            previewBuffers = new byte[3][previewWidth * previewHeight * 3 / 2];
        }
        try {
            camera.setPreviewCallbackWithBuffer(this);
            // With setPreviewCallbackWithBuffer, frames are delivered only into queued buffers, so
            // all three are queued before the preview starts.
            for (byte[] buffer : this.previewBuffers) {
                camera.addCallbackBuffer(buffer);
            }
            // The SurfaceTexture is bound to the current oesTextureId, which changes each time the
            // GL surface is recreated, so a fresh one is made on every start.
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
            surfaceTexture = new SurfaceTexture(oesTextureId);
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (Exception e) {
            LogUtils.info("开启预览失败");
            if (encoderStatusListener != null) {
                encoderStatusListener.onError(11);
            }
            e.printStackTrace();
        }
    }

    /**
     * Must run on the GL thread, because eglGetCurrentContext supplies the context the encoder
     * shares. State 2 starts the encoder with the current SurfaceTexture timestamp and attaches
     * the listener; state 1 draws the frame and signals that it is available.
     */
    public final void encodeFrame(int textureId) {
        /**
         * 检查状态 开始编码
         */
        if (movieEncoder != null && movieEncoder.isState(2)) {
            File outputFIle = new File(outputPath);
            movieEncoder.startEncoding(new TextureMovieEncoder.EncoderConfig(outputFIle,
                    VideoEncoderCore.videoWidth,
                    VideoEncoderCore.videoHeight,
                    VideoEncoderCore.bitRate,
                    EGL14.eglGetCurrentContext(),
                    surfaceTexture.getTimestamp()
            ));
            movieEncoder.drawFrame(texture2dProgram, textureId, texMatrix, displayMatrix);
            movieEncoder.setListener(encoderStatusListener);
        }
        /**
         * 继续编码
         */
        if (movieEncoder != null && movieEncoder.isState(1)) {
            movieEncoder.drawFrame(texture2dProgram, textureId, texMatrix, displayMatrix);
            movieEncoder.onFrameAvailable(surfaceTexture);
        }

    }

    public final void saveCapturedPhoto() {
        if (!captureRequested) {
            return;
        }
        captureRequested = false;
        // Uses the view size, not the surface size, matching the viewport set in onSurfaceChanged.
        final int[] pixels = new int[viewWidth * viewHeight];
        final IntBuffer buffer = IntBuffer.wrap(pixels);
        buffer.position(0);
        GLES20.glReadPixels(0, 0, viewWidth, viewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final int[] pic = new int[viewWidth * viewHeight];
                // glReadPixels returns rows bottom-first, so row i is written to row
                // viewHeight-i-1; with viewHeight 1280, row 0 lands at row 1279.
                for (int i = 0; i < viewHeight; i++) {
                    for (int j = 0; j < viewWidth; j++) {
                        final int y = (viewHeight - i - 1) * viewWidth;
                        final int px = pixels[i * viewWidth + j];
                        // Swaps bits 0-7 with bits 16-23 and keeps alpha and green, turning
                        // 0xAABBGGRR into the 0xAARRGGBB layout Bitmap expects; 0xFF0000FF becomes
                        // 0xFFFF0000.
                        int swap = 0xFF & (px >> 16);
                        int alphaGreen = 0xFF00FF00 & px;
                        int red = 0xFF0000 & (px << 16);
                        pic[y + j] = red | alphaGreen | swap;
                    }
                }
                // copy produces a mutable bitmap that the listener can edit.
                final Bitmap bmp = Bitmap.createBitmap(pic, viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
                        .copy(Bitmap.Config.ARGB_8888, true);
                // Runs on an AsyncTask thread, not the UI thread; takePhotoListener must be set
                // before requestPhoto.
                takePhotoListener.onPhotoTaken(bmp);
                if (saveToGallery) {
                    String picName = MiscUtil.createFileName() + ".jpg";
                    String fileName = MiscUtil.saveBitmap(bmp, Constant.PHOTO_DIR, picName);
                    if (fileName != null) {
                        File file = new File(fileName);
                        // Asks the media scanner to index the saved JPEG so that it appears in the
                        // gallery.
                        activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
                    }
                }
                // Cleared only after delivery and saving, so requestPhoto calls made meanwhile are
                // ignored.
                photoPending = false;
            }
        });
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        latestFrame = data;
        // Returns the buffer to the camera queue so the three buffers keep cycling; latestFrame
        // still points at it until the draw copies it.
        this.camera.addCallbackBuffer(data);
        glSurfaceView.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        texture2dProgram = new ProgramTexture2d();
        oesProgram = new ProgramTextureOES();
        oesTextureId = GlUtil.createTextureObject(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        startPreview();
        ShortVideoSDK.getInstance().onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = this.renderInfo.width;
        viewHeight = this.renderInfo.height;
        // GL's origin is bottom-left, so y = height - viewHeight anchors the view at the top; a
        // 1920-tall surface with a 1280-tall view gives y = 640.
        GLES20.glViewport(0, height - this.viewHeight, viewWidth, this.viewHeight);
        // Preview dimensions are passed swapped, so a 1280x720 preview is fitted as 720 wide by
        // 1280 tall.
        projectionMatrix = GlUtil.createMvpMatrix(GlUtil.CENTER_INSIDE, viewWidth, this.viewHeight, this.previewHeight, this.previewWidth);
        displayMatrix = GlUtil.createMvpMatrix(GlUtil.CENTER_INSIDE, viewWidth, this.viewHeight, this.previewHeight, this.previewWidth);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Until the first camera frame arrives, the last processed texture is redrawn so the
        // screen keeps its previous content.
        if (latestFrame == null) {
            texture2dProgram.drawFrame(this.processedTextureId, texMatrix, projectionMatrix);
            return;
        }
        try {
            // updateTexImage latches the newest camera image into the OES texture; if it fails,
            // the previous processed texture is drawn instead.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(texMatrix);
        } catch (Exception e) {
            texture2dProgram.drawFrame(this.processedTextureId, texMatrix, projectionMatrix);
            return;
        }
        // Reused across frames and reallocated only when the frame length changes.
        if (frameBuffer == null || frameBuffer.length != latestFrame.length) {
            frameBuffer = new byte[latestFrame.length];
        }

        if (latestFrame != null && (latestFrame.length != 0)) {
            System.arraycopy(latestFrame, 0, frameBuffer, 0, latestFrame.length);
            /**
             * 进行处理图片数据拿到处理后的纹理id
             * glsurfaceView 会在onDrawFrame 之后交换缓冲区 显示画面
             */
            this.processedTextureId = ShortVideoSDK.getInstance().processFrame(frameBuffer, oesTextureId, previewWidth, previewHeight);
        }
        // A non-positive id means the SDK produced no output, so the raw OES camera texture is
        // drawn instead.
        if (this.processedTextureId <= 0) {
            oesProgram.drawFrame(oesTextureId, texMatrix, projectionMatrix);
        } else {
            /**
             * 利用texture2dProgram绘制到屏幕
             */
            texture2dProgram.drawFrame(this.processedTextureId, texMatrix, projectionMatrix);
        }
        /**
         * 进行编码
         */
        encodeFrame(processedTextureId);
        // Runs after drawing but before GLSurfaceView swaps buffers, so glReadPixels captures this
        // frame's output.
        saveCapturedPhoto();
    }

    public void reopenCamera() {
        openCamera(cameraFacing);
    }

    /**
     * Ignored until at least one preview frame has arrived; otherwise it closes the camera and
     * opens the opposite facing.
     */
    public void switchCamera() {
        LogUtils.info("");
        if (latestFrame == null) {
            return;
        }
        closeCamera();
        openCamera(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ?
                Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * Opens the first camera whose facing matches. If none matches, it opens camera 0 and adopts
     * that camera's facing; cameraId stays 0, so orientation is computed for the camera actually
     * opened. Any failure closes the camera and shows a dialog whose retry calls this again with
     * the same requested facing.
     */
    public final void openCamera(int cameraFacing) {
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int cameraId = 0;
            int count = Camera.getNumberOfCameras();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == cameraFacing) {
                    camera = Camera.open(i);
                    this.cameraFacing = cameraFacing;
                    cameraId = i;
                    break;
                }
            }
            if (camera == null) {
                if (count > 0) {
                    Camera.getCameraInfo(cameraId, cameraInfo);
                    camera = Camera.open(0);
                    this.cameraFacing = cameraInfo.facing;
                } else {
                    // Thrown so that devices without a camera reach the same dialog as an open
                    // failure.
                    throw new Exception("No camera");
                }
            }
            this.cameraRotation = CameraUtils.getCameraOrientation(cameraId);
            CameraUtils.setCameraDisplayOrientation(activity, cameraId, camera);
            Camera.Parameters parameters = camera.getParameters();
            CameraUtils.configureParameters(parameters);
            CameraUtils.setFrameRate(parameters, VideoEncoderCore.frameRate);
            // The current previewWidth and previewHeight are the requested size; the size returned
            // replaces them and also sizes the buffers in startPreview.
            final int[] size = CameraUtils.choosePreviewSize(parameters, previewWidth, previewHeight);
            previewWidth = size[0];
            previewHeight = size[1];
            camera.setParameters(parameters);
            // Before onSurfaceCreated there is no texture, and onSurfaceCreated starts the preview
            // itself.
            if (oesTextureId > 0) {
                startPreview();
            }
            ShortVideoSDK.getInstance().onCameraChanged(this.cameraFacing, cameraRotation);
        } catch (Exception e) {
            e.printStackTrace();
            closeCamera();
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.camera_dialog_title)
                    .setMessage(R.string.camera_dialog_message)
                    .setPositiveButton(R.string.camera_dialog_open, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            openCamera(cameraFacing);
                        }
                    })
                    .setNegativeButton(R.string.camera_dialog_back, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            activity.onBackPressed();
                        }
                    })
                    .show();
        }
    }

    /**
     * GL objects must be deleted on the thread that owns the context, so the release is queued
     * before glSurfaceView.onPause; the camera stays open until releaseCamera.
     */
    public void onPause() {
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                releaseGlResources();
            }
        });
        glSurfaceView.onPause();
    }

    public void onResume() {
        glSurfaceView.onResume();
    }

    public void releaseCamera() {
        closeCamera();
    }

    /**
     * Only displayMatrix, which the encoder uses, is rebuilt here; projectionMatrix keeps its
     * value until the next onSurfaceChanged.
     */
    public void setRenderInfo(CameraRenderInfo renderInfo) {
        this.renderInfo = renderInfo;
        VideoEncoderCore.configureFromCamera(this.renderInfo);
        this.viewWidth = this.renderInfo.width;
        this.viewHeight = this.renderInfo.height;
        this.viewWidth = this.viewWidth;
        this.viewHeight = this.viewHeight;
        this.displayMatrix = GlUtil.createMvpMatrix(GlUtil.CENTER_INSIDE, viewWidth, viewHeight, this.previewHeight, this.previewWidth);
    }
    public ProgramTexture2d texture2dProgram;
    /**
     * Creates a new encoder on each call; the listener is attached to the encoder only when
     * encodeFrame starts encoding.
     */
    public void prepareEncoder(TextureMovieEncoder.OnEncoderStatusUpdateListener listener) {
        LogUtils.info("");
        movieEncoder = new TextureMovieEncoder();
        encoderStatusListener = listener;
    }

    public void stopRecording() {
        LogUtils.info("");
        // Stops only in state 1, the state in which encodeFrame keeps drawing frames.
        if (movieEncoder != null && movieEncoder.isState(1)) {
            movieEncoder.stopEncoding();
        }
    }

    public void setGlSurfaceView(GLSurfaceView gl) {
        glSurfaceView = gl;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    /**
     * Ignored while a previous photo is still being processed; the next drawn frame performs the
     * capture.
     */
    public void requestPhoto(boolean saveToGallery) {
        if (photoPending) {
            return;
        }
        this.saveToGallery = saveToGallery;
        captureRequested = true;
        photoPending = true;
    }

    public interface OnTakePhotoListener {
        void onPhotoTaken(Bitmap photo);
    }

    public void setTakePhotoListener(OnTakePhotoListener takePhotoListener) {
        this.takePhotoListener = takePhotoListener;
    }
}
