package com.za.shortvideo.editor.record.gles.core;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * GL helpers of the recorder.
 */
public class GlUtil {
    public static final int CENTER_INSIDE = 0;
    public static final int CENTER_CROP = 1;

    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        return program;
    }

    /**
     * A new texture of the target (2D or external OES) with linear filtering and edge clamping.
     */
    public static int createTextureObject(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /**
     * The matrix that places an image of imageWidth x imageHeight into a view of viewWidth x
     * viewHeight: whole and letterboxed (CENTER_INSIDE) or filling and cut (CENTER_CROP).
     */
    public static float[] createMvpMatrix(int scaleType, int viewWidth, int viewHeight, int imageWidth, int imageHeight) {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        if (viewWidth <= 0 || viewHeight <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            return matrix;
        }
        float viewRatio = (float) viewWidth / viewHeight;
        float imageRatio = (float) imageWidth / imageHeight;
        boolean scaleHeight = (imageRatio > viewRatio) == (scaleType == CENTER_INSIDE);
        if (scaleHeight) {
            Matrix.scaleM(matrix, 0, 1f, viewRatio / imageRatio, 1f);
        } else {
            Matrix.scaleM(matrix, 0, imageRatio / viewRatio, 1f, 1f);
        }
        return matrix;
    }
}
