/*
 * Wraps an Android Surface in an EGL display, an OpenGL ES 2 context and a window surface so that
 * GL drawing lands in that Surface as frames with chosen timestamps. The constructor does all the
 * setup; callers then call makeCurrent, draw, call setPresentationTime and swapBuffers for each
 * frame, and call release at the end. Each setup failure is first reported to the listener with
 * its own code (555, or 56 to 61) and then thrown, so the caller gets both the callback and the
 * exception.
 */
package com.za.shortvideo.editor.mark;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.za.shortvideo.editor.mediacodec.AudioCodec;
import com.talreren.log.LogUtils;

public class InputSurface {
    public EGLDisplay display;
    public EGLContext context;
    public EGLSurface eglSurface;
    public Surface surface;
    public AudioCodec.AudioDecodeListener listener;

    public InputSurface(Surface surface,AudioCodec.AudioDecodeListener listener) {
        this.listener = listener;
        // A null Surface is reported as 555 before the NullPointerException, and EGL is never
        // touched.
        if (surface == null) {
            if (this.listener != null) {
                this.listener.onError(555);
            }
            throw new NullPointerException();
        }
        this.surface = surface;
        initEgl();
    }

    public final void initEgl() {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            if (this.listener != null) {
                this.listener.onError(56);
            }
            throw new RuntimeException("unable to get EGL14 display");
        }
        // eglInitialize writes the major version into version[0] and the minor version into
        // version[1].
        int[] version = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            display = null;
            if (this.listener != null) {
                this.listener.onError(57);
            }
            throw new RuntimeException("unable to initialize EGL14");
        }

        // Requests 8-bit red, green and blue, ES 2 rendering, and EGL_RECORDABLE_ANDROID so the
        // surface can feed a video encoder.
        int[] attrList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGLExt.EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for at most one matching config; the same config is used for both the context and
        // the window surface.
        if (!EGL14.eglChooseConfig(display, attrList, 0, configs, 0, configs.length,
                numConfigs, 0)) {
            if (this.listener != null) {
                this.listener.onError(58);
            }
            throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
        }

        int[] attr = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        // EGL_NO_CONTEXT means this context shares no GL objects with another context.
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, attr, 0);
        checkEglError("eglCreateContext");
        if (context == null) {
            if (this.listener != null) {
                this.listener.onError(59);
            }
            throw new RuntimeException("null context");
        }
        int[] surfaceAttrs = {
                EGL14.EGL_NONE
        };
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, surfaceAttrs, 0);
        checkEglError("eglCreateWindowSurface");
        if (eglSurface == null) {
            if (this.listener != null) {
                this.listener.onError(60);
            }
            throw new RuntimeException("surface was null");
        }
    }

    public void makeCurrent() {
        // EGL contexts are bound per thread, so this must run on the drawing thread before any GL
        // calls; it binds the same surface for drawing and reading.
        if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public void release() {
        // Unbinds the context if it is current on this thread so that the destroy calls below take
        // effect at once instead of being deferred.
        if (EGL14.eglGetCurrentContext().equals(context)) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        }
        EGL14.eglDestroySurface(display, eglSurface);
        EGL14.eglDestroyContext(display, context);
        surface.release();

        // After release every handle is null, so the object cannot be made current or swapped
        // again.
        display = null;
        context = null;
        eglSurface = null;
        surface = null;
    }

    public boolean swapBuffers() {
        return EGL14.eglSwapBuffers(display, eglSurface);
    }

    /**
     * The timestamp, in nanoseconds, is attached to the frame submitted by the next swapBuffers.
     */
    public void setPresentationTime(long nsecs) {
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, nsecs);
    }

    /**
     * Called after each EGL create call; any pending error, whichever call raised it, reports 61
     * and throws.
     */
    public final void checkEglError(String msg) {
        boolean failed = false;
        // drain all pending EGL errors
        while (EGL14.eglGetError() != EGL14.EGL_SUCCESS) {
            failed = true;
        }
        if (failed) {
            if (this.listener != null) {
                this.listener.onError(61);
            }
            LogUtils.info("InputSurface err" + msg);
            throw new RuntimeException("EGL error encountered (see log)");
        }
    }


}
