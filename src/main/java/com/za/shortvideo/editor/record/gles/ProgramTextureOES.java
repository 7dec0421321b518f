package com.za.shortvideo.editor.record.gles;

import android.opengl.GLES11Ext;

import com.za.shortvideo.editor.record.gles.core.Program;

/**
 * Draws an external (camera) texture.
 */
public class ProgramTextureOES extends Program {
    public ProgramTextureOES() {
        super(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying vec2 vTextureCoord;\n"
                + "uniform samplerExternalOES sTexture;\n"
                + "void main() {\n"
                + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                + "}\n");
    }
}
