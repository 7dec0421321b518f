package com.za.shortvideo.editor.record.gles;

import android.opengl.GLES20;

import com.za.shortvideo.editor.record.gles.core.Program;

/**
 * Draws a 2D texture.
 */
public class ProgramTexture2d extends Program {
    public ProgramTexture2d() {
        super(GLES20.GL_TEXTURE_2D, "precision mediump float;\n"
                + "varying vec2 vTextureCoord;\n"
                + "uniform sampler2D sTexture;\n"
                + "void main() {\n"
                + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                + "}\n");
    }
}
