package com.za.shortvideo.editor.mark.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.za.shortvideo.editor.mark.VideoInfo;
import com.za.shortvideo.editor.mark.WaterMark;
import com.za.shortvideo.editor.record.gles.ProgramTexture2d;
import com.za.shortvideo.editor.record.gles.ProgramTextureOES;
import com.za.shortvideo.editor.record.gles.core.GlUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 视频水印绘制：解码器把帧画进 getSurfaceTexture() 的纹理，每次 onDrawFrame 取最新一帧，按旋转角度
 * 转正后铺满画面，再把水印图片以原尺寸（放不下时等比缩小）叠加在左上角。须在有 GL 上下文的线程上调用。
 */
public class VideoDrawer implements GLSurfaceView.Renderer {

    /**
     * Bitmaps are uploaded top row first, so the water mark's texture is read upside down.
     */
    public static final float[] FLIP_VERTICAL = {1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1};

    public WaterMark waterMark;
    public SurfaceTexture surfaceTexture;
    public ProgramTextureOES frameProgram;
    public ProgramTexture2d markProgram;
    public int frameTexture;
    public int markTexture;
    public int markWidth;
    public int markHeight;
    public final float[] texMatrix = new float[16];
    public final float[] frameMatrix = new float[16];
    public final float[] markMatrix = new float[16];

    public VideoDrawer(WaterMark waterMark, VideoInfo info, Resources res) {
        this.waterMark = waterMark;
        Matrix.setIdentityM(frameMatrix, 0);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        frameProgram = new ProgramTextureOES();
        markProgram = new ProgramTexture2d();
        frameTexture = GlUtil.createTextureObject(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        surfaceTexture = new SurfaceTexture(frameTexture);

        Bitmap bitmap = BitmapFactory.decodeFile(waterMark.imagePath);
        markWidth = bitmap.getWidth();
        markHeight = bitmap.getHeight();
        markTexture = GlUtil.createTextureObject(GLES20.GL_TEXTURE_2D);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        int margin = width / 30;
        float scale = Math.min(1f, Math.min((float) (width - 2 * margin) / markWidth,
                (float) (height - 2 * margin) / markHeight));
        float w = markWidth * scale;
        float h = markHeight * scale;
        // the quad spans -1..1; move its centre to the mark's centre, then shrink it to the mark
        Matrix.setIdentityM(markMatrix, 0);
        Matrix.translateM(markMatrix, 0, -1f + 2f * (margin + w / 2) / width, 1f - 2f * (margin + h / 2) / height, 0f);
        Matrix.scaleM(markMatrix, 0, w / width, h / height, 1f);
    }

    /**
     * Degrees clockwise that the decoded frame is turned by to stand upright.
     */
    public void setRotation(int rotation) {
        Matrix.setIdentityM(frameMatrix, 0);
        Matrix.rotateM(frameMatrix, 0, -rotation, 0f, 0f, 1f);
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        frameProgram.drawFrame(frameTexture, texMatrix, frameMatrix);
        // bitmaps hold premultiplied alpha
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        markProgram.drawFrame(markTexture, FLIP_VERTICAL, markMatrix);
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
