/*
 * Connects a video decoder to a drawer by wrapping the drawer's SurfaceTexture in a Surface that
 * the decoder can render into. Frame callbacks and awaitFrame share frameLock and frameAvailable
 * as a one-frame handoff. Each decoded frame must be awaited before the next one arrives. Failures
 * are reported to decodeListener with a numeric code, then thrown as exceptions.
 */
package com.za.shortvideo.editor.mark;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.za.shortvideo.editor.ShortVideoSDK;
import com.za.shortvideo.editor.mark.ui.VideoDrawer;
import com.za.shortvideo.editor.mediacodec.AudioCodec;
import com.talreren.log.LogUtils;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class OutputSurface implements SurfaceTexture.OnFrameAvailableListener {

	public EGLDisplay eglDisplay;
	public EGLContext eglContext;
	public EGLSurface eglSurface;
	public EGL10 egl;

	public VideoDrawer videoDrawer;

	// 获取视频解码器生成的视频帧
	public SurfaceTexture surfaceTexture;

	// 创建一个表面用于视频解码器进行输出
	public Surface surface;
	public AudioCodec.AudioDecodeListener decodeListener;

	// 在帧和完成等待之间的同步
	public Object frameLock = new Object();
	/**
	 * Guarded by frameLock. onFrameAvailable sets it and awaitFrame clears it.
	 */
	public boolean frameAvailable;

	public WaterMark waterMark;

	public OutputSurface(VideoInfo info, WaterMark waterMark,
						 AudioCodec.AudioDecodeListener decodeListener) {
		this.decodeListener = decodeListener;
		this.waterMark = waterMark;
		// Zero or negative sizes are rejected before any drawer or Surface exists, so a failed
		// constructor leaves nothing to release.
		if (info.width <= 0 || info.height <= 0) {
			if (this.decodeListener != null) {
				// 输出视频尺寸错误
				this.decodeListener.onError(62);
			}
			throw new IllegalArgumentException();
		}
		setupDrawer(info);
	}

	/**
	 * 设置一个视频绘制器
	 */
	public final void setupDrawer(VideoInfo info) {
		LogUtils.info("视频水印 设置");
		videoDrawer = new VideoDrawer(waterMark, info,
				ShortVideoSDK.getInstance().context.
						getResources());
		// The SurfaceTexture is read from the drawer only after these setup calls have run with
		// the output size and rotation.
		videoDrawer.onSurfaceCreated(null, null);
		videoDrawer.onSurfaceChanged(null, info.width, info.height);
		videoDrawer.setRotation(info.rotation);
		surfaceTexture = videoDrawer.getSurfaceTexture();
		// Frames that reach the Surface built below arrive on this texture, so each decoded frame
		// triggers onFrameAvailable.
		surfaceTexture.setOnFrameAvailableListener(this);
		surface = new Surface(surfaceTexture);
	}

	public void drawFrame() {
		videoDrawer.onDrawFrame(null);
	}

	/**
	 * 获取Surface
	 */
	public Surface getSurface() {
		return surface;
	}

	/**
	 * 释放
	 */
	public void release() {
		if (egl != null) {
			// The context is unbound first when it is current on this thread, because EGL defers
			// destroying a current context.
			if (egl.eglGetCurrentContext().equals(eglContext)) {
				egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,
						EGL10.EGL_NO_SURFACE,
						EGL10.EGL_NO_CONTEXT);
			}
			egl.eglDestroySurface(eglDisplay, eglSurface);
			egl.eglDestroyContext(eglDisplay, eglContext);
		}
		// The Surface is released even when no EGL objects were set.
		surface.release();

		eglDisplay = null;
		eglContext = null;
		eglSurface = null;
		egl = null;

		videoDrawer = null;
		surface = null;
		surfaceTexture = null;
	}

	/**
	 * 接收解码器帧数据
	 */
	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		synchronized (frameLock) {
			// An unconsumed previous frame is not overwritten: this reports code 65 and throws on
			// the callback's thread.
			if (frameAvailable) {
				if (decodeListener != null) {
					// 上一帧尚未消费
					decodeListener.onError(65);
				}
				LogUtils.info("视频水印 失败6 no new frame");
				throw new RuntimeException("mFrameAvailable already set, frame could be dropped");
			}
			frameAvailable = true;
			frameLock.notifyAll();
		}
	}

	/**
	 * 等待帧可用
	 */
	public void awaitFrame() {
		synchronized (frameLock) {
			while (!frameAvailable) {
				try {
					// After one wait of up to 5000 ms, a still-false flag, even after an early
					// wakeup, reports 63 and throws.
					frameLock.wait(5000);
					if (!frameAvailable) {
						if (decodeListener != null) {
							// 等待帧超时
							decodeListener.onError(63);
						}
						LogUtils.info("视频水印 失败4 timeout");
						throw new RuntimeException("Surface frame wait timed out");
					}
				} catch (InterruptedException ie) {
					if (decodeListener != null) {
						// 等待帧被中断
						decodeListener.onError(64);
					}
					LogUtils.info("视频水印 失败5 InterruptedException");
					throw new RuntimeException(ie);
				}
			}
			// Clearing the flag consumes the frame, so the next callback is accepted.
			frameAvailable = false;
		}
	}
}
