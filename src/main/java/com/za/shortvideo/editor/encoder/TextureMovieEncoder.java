/*
 * Records camera frames and microphone audio into one muxed file using a video thread with its own
 * Looper and a separate audio thread. startEncoding runs on the caller's GL thread. It allocates
 * an offscreen texture and framebuffer, starts both threads, waits until the video handler exists,
 * then posts the config. On the video thread, applyConfig builds the muxer, both encoders and the
 * EGL window surface, then wakes the audio thread through muxerLock. drawFrame copies a camera
 * texture into the offscreen texture and posts its id, and onFrameAvailable posts frames that make
 * encodeFrame draw that texture onto the encoder surface. stopEncoding posts finish and then quit,
 * in that order. Both threads stamp their samples with the one increasing clock in
 * getPresentationTimeUs.
 */
package com.za.shortvideo.editor.encoder;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.za.shortvideo.editor.record.gles.ProgramTexture2d;
import com.za.shortvideo.editor.record.gles.core.EglCore;
import com.za.shortvideo.editor.record.gles.core.Program;
import com.za.shortvideo.editor.record.gles.core.WindowSurface;
import com.talreren.log.LogUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * 视频编码模块(Camera api录制) 本模块用于异步生成视频文件. 本类用于生成待编码视频文件
 * <p>Encodes a movie from frames rendered from an external texture image.</p>
 */
/**
 * <p>表现:
 * 视频编码模块   内置视频和音频编码线程
 */
public class TextureMovieEncoder {
	/**
	 * Size of the offscreen texture, taken from the config in startEncoding; encodeFrame sets its
	 * viewport from config instead.
	 */
	public int width;
	public int height;
	public VideoEncoderCore videoEncoder;
	public AudioEncoderCore audioEncoder;
	public EglCore eglCore;
	public WindowSurface windowSurface;
	public Program program;
	public MediaMuxerWrapper muxer;
	/**
	 * Guards started, videoReady and the handler handoff between startEncoding, onFrameAvailable,
	 * drawFrame and VideoThread.
	 */
	public Object startLock = new Object();
	/**
	 * Assigned by VideoThread once its Looper is prepared, and set back to null when that loop
	 * ends, but only if no newer thread has replaced it.
	 */
	public volatile VideoEncoderHandler handler;
	public boolean videoReady;
	public boolean started;
	/**
	 * Values set here: 2 in the constructor, 5 after startEncoding's GL setup, 1 once the audio
	 * thread starts recording, and 4 from stopEncoding; isState compares against these.
	 */
	public int state = 4;
	/**
	 * Texture drawn onto the encoder surface, delivered by message 3 from drawFrame.
	 */
	public int inputTexture;
	/**
	 * Created in startEncoding; 0 after finishRecording, which makes drawFrame and encodeFrame
	 * return early.
	 */
	public int textureId;
	public int framebufferId;
	/**
	 * Compared directly with SurfaceTexture timestamps and added to nanoTime differences, so it is
	 * treated as nanoseconds.
	 */
	public long baseTimestamp = 0L;
	public long startNanoTime = 0L;
	public EncoderConfig config = null;

	/**
	 * One-shot signal from initEncoders to AudioThread; the audio thread clears it after waking,
	 * so the next session waits again.
	 */
	public final Object muxerLock = new Object();
	public boolean muxerReady = false;

	/**
	 * Set by the audio thread when it ends, polled by finishRecording, then reset there.
	 */
	public final Object audioLock = new Object();
	public boolean audioStopped = false;

	public boolean stopping = false;

	/**
	 * Last value returned by getPresentationTimeUs, in microseconds, shared by the audio and video
	 * threads.
	 */
	public long lastTimestamp = 0;

	public OnEncoderStatusUpdateListener listener;

	public TextureMovieEncoder() {
		this.state = 2;
	}

	/**
	 * Runs on the video thread as message 0.
	 */
	public final void applyConfig(EncoderConfig config) {
		this.config = config;
		// Cleared before the encoders exist and the audio thread is woken, so this session's
		// audio loop runs until finishRecording sets it again.
		this.stopping = false;
		this.initEncoders(config.eglContext, config.width, config.height, config.outputFile);
	}

	//初始化编码器
	public final void initEncoders(EGLContext eglContext, int width, int height, File outputFile) {
		try {
			// The muxer comes first because both encoders receive it; muxerReady is signalled
			// before EGL setup, so audio can start even if a later step fails.
			this.muxer = new MediaMuxerWrapper(outputFile.toString());
			this.videoEncoder = new VideoEncoderCore(width, height, this.muxer, this.listener);
			this.audioEncoder = new AudioEncoderCore(this.muxer, this.listener);
			synchronized (this.muxerLock) {
				this.muxerReady = true;
				this.muxerLock.notify();
			}
			this.eglCore = new EglCore(eglContext, 1);

			//若编码器 输入表面纹理 为空
			if (this.videoEncoder.getInputSurface() == null) {
				//编码失败
				if (this.listener != null) {
					this.listener.onError(222);
				}
				return;
			}

			//创建 渲染屏幕 让编码器绑定
			this.windowSurface = new WindowSurface(this.eglCore, this.videoEncoder.getInputSurface(), true);
			this.windowSurface.makeCurrent();
			//创建创建着色器
			this.program = new ProgramTexture2d();
		} catch (Exception e) {
			LogUtils.info("编码初始化 失败");
			if (this.listener != null) {
				this.listener.onError(22);
			}
			e.printStackTrace();
		}

	}

	//释放 Egl相关资源   编码器资源  着色器  绑定屏幕   EGL
	public final void releaseEglResources() {
		// videoEncoder.release also releases the muxer; surface and program are released before
		// the EGL core they depend on.
		this.videoEncoder.release();
		this.audioEncoder.release();
		//释放绑定屏幕
		if (this.windowSurface != null) {
			this.windowSurface.release();
			this.windowSurface = null;
		}
		//释放着色器
		if (this.program != null) {
			this.program.release();
			this.program = null;
		}
		//释放EGL
		if (this.eglCore != null) {
			this.eglCore.release();
			this.eglCore = null;
		}

	}

	//停止录制
	public void stopEncoding() {
		// Both messages go to one FIFO queue, so finishRecording (1) completes before the Looper
		// quits (5).
		this.state = 4;
		//编码器 加少数据信息 结束录制
		this.handler.sendMessage(this.handler.obtainMessage(1));
		//发送停止编辑消息
		this.handler.sendMessage(this.handler.obtainMessage(5));
	}

	/**
	 * 开始对传入帧进行编码.
	 * <p>The encoder objects are created on the encoder thread.</p>
	 */
	//开始编码
	public void startEncoding(EncoderConfig config) {
		//EGL 外部纹理 参数
		this.width = config.width;
		this.height = config.height;

		//创建纹理id
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		this.textureId = textures[0];
		//绑定
		GLES20.glBindTexture(3553, this.textureId);
		//消除过滤的锯齿
		GLES20.glTexParameteri(3553, 10241, 9729);
		GLES20.glTexParameteri(3553, 10240, 9729);
		//输出纹理图像
		GLES20.glTexImage2D(3553, 0, 6408, this.width, this.height, 0, 6408, 5121, null);
		//释放绑定
		GLES20.glBindTexture(3553, 0);
		//创建帧缓冲区
		int[] frameBuffers = new int[1];
		GLES20.glGenFramebuffers(1, frameBuffers, 0);
		this.framebufferId = frameBuffers[0];

		this.state = 5;

		this.baseTimestamp = config.baseTimestamp;
		// Anchor for getPresentationTimeUs, so presentation time counts from this call plus
		// baseTimestamp.
		this.startNanoTime = System.nanoTime();

		synchronized (this.startLock) {
			//已开启编码线程  直接返回
			if (this.started) {
				return;
			}

			this.started = true;
			(new TextureMovieEncoder.VideoThread("TextureMovieVideoEncoder")).start();
			(new TextureMovieEncoder.AudioThread("TextureMovieAudioEncoder")).start();
			//等待视频编码线程 -- 初始化编码信息完成后才 通知
			while (!this.videoReady) {
				try {
					this.startLock.wait();
				} catch (InterruptedException e) {
				}
			}
		}

		//向 视频编码线程 发送消息，有图像数据时传递给编码器编码
		this.handler.sendMessage(this.handler.obtainMessage(0, config));
	}

	/**
	 * 视频编码开启线程安全
	 * <p>
	 * 摄像头获取到帧数据通过这个方法将纹理传递进来 并通知编码线程
	 */
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		synchronized (this.startLock) {
			if (!this.videoReady) {
				return;
			}
		}

		// Always the identity; the SurfaceTexture's own transform is not read.
		float[] transform = new float[16];
		//初始化矩阵单位矩阵
		Matrix.setIdentityM(transform, 0);
		//读取当前帧的时间
		long timestamp = surfaceTexture.getTimestamp();
		//当前帧的时间非初始化且不小于音频初始化时间
		if (timestamp == 0L || timestamp < this.baseTimestamp) {
			return;
		}

		if (this.listener != null) {
			long duration = (timestamp - this.baseTimestamp) / 1000L / 1000L;
			this.listener.onProgress(duration);
		}

		if (this.handler == null) {
			return;
		}
		//回传给录制线程
		this.handler.sendMessage(this.handler.obtainMessage(2, (int) (timestamp >> 32), (int) timestamp, transform));
	}

	/**
	 * <p>传递原始纹理(通过相机)到绑定屏幕 正在录制
	 * <p>
	 * 提交一个绘制给定参数的帧缓冲区
	 */
	public void drawFrame(Program program, int textureId, float[] modelViewMatrix, float[] texMatrix) {
		// Runs on the caller's GL thread. It renders the given texture into this encoder's
		// offscreen texture through the framebuffer, then restores the default framebuffer and the
		// saved viewport.
		if (this.textureId == 0) {
			return;
		}

		int[] oldViewPort = new int[4];
		//获取视口
		GLES20.glGetIntegerv(2978, oldViewPort, 0);
		//绑定帧缓冲区
		GLES20.glBindFramebuffer(36160, this.framebufferId);
		//指定2D纹理 -- 绑定纹理编码信息
		GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.textureId, 0);
		GLES20.glViewport(0, 0, this.width, this.height);
		//着色器绘制
		if (null != program) {
			program.drawFrame(textureId, modelViewMatrix, texMatrix);
		}

		GLES20.glBindFramebuffer(36160, 0);
		GLES20.glViewport(oldViewPort[0], oldViewPort[1], oldViewPort[2], oldViewPort[3]);
		// The offscreen render happens even before the video thread is ready; only the message is
		// skipped.
		synchronized (this.startLock) {
			if (!this.videoReady) {
				return;
			}
		}
		//向 视频编码线程 发送消息，有图像数据时传递给编码器编码
		if (this.handler != null) {
			// Sends this encoder's own offscreen texture, not the camera texture, for encodeFrame
			// to draw.
			this.handler.sendMessage(this.handler.obtainMessage(3, this.textureId, 0, null));
		}

	}

	//是否在录制中
	public boolean isState(int state) {
		return this.state == state;
	}

	//视频编码线程
	public class VideoThread extends Thread {


		public VideoThread(String name) {
			super(name);
		}

		@Override
		public void run() {
			//线程开启消息队列
			Looper.prepare();
			VideoEncoderHandler ownHandler;
			// The handler is created after Looper.prepare so it binds to this thread's queue.
			synchronized (startLock) {
				//创建视频编码线程传递图像数据的handler
				handler = new VideoEncoderHandler(TextureMovieEncoder.this);
				ownHandler = handler;
				videoReady = true;
				startLock.notify();
			}
			//轮询视频编码线程消息队列 等待传递的数据
			Looper.loop();


			// Runs after message 5 quits the loop. The identity check stops an old thread from
			// clearing state that belongs to a newer session's handler.
			synchronized (startLock) {
				if (handler == ownHandler) {
					started = false;
					videoReady = false;
					handler = null;
				}
			}
		}
	}

	/**
	 * 异步将纹理帧从 主线程转发到 视频编码线程
	 */
	public static class VideoEncoderHandler extends Handler {

		/**
		 * Weak so queued messages do not keep the encoder alive; once it is collected, messages
		 * are ignored.
		 */
		public WeakReference<TextureMovieEncoder> encoderWeakReference;

		public VideoEncoderHandler(TextureMovieEncoder encoder) {
			this.encoderWeakReference = new WeakReference<>(encoder);
		}

		/**
		 * 相关信息不空  就调用gl渲染
		 */
		@Override
		public void handleMessage(Message message) {
			int what = message.what;
			Object payload = message.obj;
			TextureMovieEncoder encoder = this.encoderWeakReference.get();
			//encoder本质为TextureMovieEncoder
			if (encoder == null) {
				return;
			}

			switch (what) {
				case 0:
					encoder.applyConfig((EncoderConfig) payload);
					break;
				case 1:
					encoder.finishRecording();
					break;
				case 2:
					//视频帧数据  获取
					long timestamp = (long) message.arg1 << 32 | (long) message.arg2 & 4294967295L;
					//绘制不同的纹理
					encoder.encodeFrame((float[]) payload, timestamp);
					break;
				case 3:
					encoder.setInputTexture(message.arg1);
					break;
				case 4:
					// Rebuilds the EGL core around the given context without recreating the codec
					// surface.
					encoder.setupEgl((EGLContext) message.obj);
					break;
				case 5:
					//退出消息队列
					Looper.myLooper().quit();
			}
		}
	}

	//设置绘制的纹理
	public final void setInputTexture(int inputTexture) {
		this.inputTexture = inputTexture;
	}

	//重建EGL环境
	public final void setupEgl(EGLContext eglContext) {
		//释放Egl资源
		this.windowSurface.releaseEglSurface();
		// Surface and program are released before the core they belong to; the new surface is made
		// current before the new program is created, since GL objects need a current context.
		this.program.release();
		if (this.eglCore != null) {
			this.eglCore.release();
		}
		//tag 创建Egl环境
		this.eglCore = new EglCore(eglContext, 1);
		//tag 绑定屏幕
		this.windowSurface.recreate(this.eglCore);
		this.windowSurface.makeCurrent();
		this.program = new ProgramTexture2d();
	}

	//编码
	public final void encodeFrame(float[] transform, long timestamp) {
		try {
			if (this.textureId == 0) {
				return;
			}
			//释放编码器    输出缓冲区---
			this.videoEncoder.drainEncoder(false);
			//视口赋值
			GLES20.glViewport(0, 0, this.config.width, this.config.height);
			// Locks on the class object, shared by all instances, around the draw call.
			synchronized (TextureMovieEncoder.class) {
				//-- 输入当前纹理(数据+ id +着色器)
				if (this.program != null) {
					this.program.drawFrame(this.inputTexture, transform);
				}
			}
			//tag windowSurface -- mEGLSurface -- 相当于展示的屏幕   每帧间隔时间限制
			if (this.windowSurface != null) {
				// getPresentationTimeUs returns microseconds; multiplying by 1000 gives the
				// nanoseconds the surface stamp takes.
				this.windowSurface.setPresentationTime(this.getPresentationTimeUs() * 1000L);
				this.windowSurface.swapBuffers();
			}
		} catch (Exception e) {
			LogUtils.info("视频 编码 失败1");
			if (this.listener != null) {
				this.listener.onError(20);
			}
			e.printStackTrace();
		}
	}

	/**
	 * <p>计算编码正在等待从控制器编码的下一帧的展示时间,
	 */
	public synchronized long getPresentationTimeUs() {
		long presentationTime = System.nanoTime();
		//tag 使用音频时间戳 算 换算成当前锁定相对时间
		if (this.baseTimestamp != 0L) {
			if (this.startNanoTime == 0L) {
				this.startNanoTime = presentationTime;
			}

			presentationTime = presentationTime - this.startNanoTime + this.baseTimestamp;
		}

		presentationTime /= 1000L;
		if (presentationTime < this.lastTimestamp) {
			// Raises a value that went backwards up to lastTimestamp; the next check then adds
			// 100.
			presentationTime += this.lastTimestamp - presentationTime;
		}

		if (presentationTime == this.lastTimestamp) {
			presentationTime += 100L;
		}

		this.lastTimestamp = presentationTime;
		return presentationTime;
	}

	//编码封装
	public static class EncoderConfig {

		//文件
		public final File outputFile;
		//分辨率
		public final int width;
		public final int height;
		//Egl环境
		public final EGLContext eglContext;
		//音频基准时间
		public final long baseTimestamp;

		public EncoderConfig(File outputFile, int width, int height, int reserved, EGLContext eglContext, long baseTimestamp) {
			this.outputFile = outputFile;
			this.width = width;
			this.height = height;
			this.eglContext = eglContext;
			this.baseTimestamp = baseTimestamp;
		}

		@Override
		public String toString() {
			return "EncoderConfig: " + this.width + "x" + this.height + " @ to '" + this.outputFile.toString() + "' ctxt=" + this.eglContext;
		}
	}

	public class AudioThread extends Thread {
		public AudioThread(String name) {
			super(name);
		}

		@Override
		public void run() {
			//设置线程优先级为紧急音频优先级
			android.os.Process.setThreadPriority(-19);
			//当封装打包器没有准备完毕时，阻塞音频线程
			synchronized (TextureMovieEncoder.this.muxerLock) {
				while (!TextureMovieEncoder.this.muxerReady) {
					try {
						TextureMovieEncoder.this.muxerLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			// Cleared so that a later session blocks until its own encoders are ready.
			TextureMovieEncoder.this.muxerReady = false;

			try {
				if (AudioManager.getInstance().getAudioRecord() != null) {
					LogUtils.info("开始音频录制");
					try {
						// One buffer reused for every read; clear resets it before each read.
						ByteBuffer buf = ByteBuffer.allocateDirect(2048);
						//开启录音
						AudioManager.getInstance().startRecording();
						//录制开始回调
						if (TextureMovieEncoder.this.listener != null) {
							TextureMovieEncoder.this.listener.onStart();
						}

						//开始录制
						TextureMovieEncoder.this.state = 1;

						try {
							// Ends when finishRecording sets stopping; the null buffer after the
							// loop then marks the end of the audio input.
							while (!TextureMovieEncoder.this.stopping) {
								buf.clear();
								//读取音频数据存放到ByteBuffer中
								int readBytes = AudioManager.getInstance().read(buf);
								//可信数据
								if (readBytes > 0) {
									//修改ByteBuffer为可读状态
									buf.position(readBytes);
									buf.flip();
									//编码音频
									TextureMovieEncoder.this.audioEncoder.encode(buf, readBytes, TextureMovieEncoder.this.getPresentationTimeUs());
									TextureMovieEncoder.this.audioEncoder.drain();
								}
							}
							//编码器核心  。发送空buf数据 结束编码数据
							TextureMovieEncoder.this.audioEncoder.encode(null, 0, TextureMovieEncoder.this.getPresentationTimeUs());
						} catch (Exception e) {
							LogUtils.info("音频录制失败");
							if (TextureMovieEncoder.this.listener != null) {
								TextureMovieEncoder.this.listener.onError(24);
							}
						} finally {
							//停止录音
							AudioManager.getInstance().stopRecording();
						}
					} finally {
						// The audio encoder is released even when recording threw.
						TextureMovieEncoder.this.audioEncoder.release();
					}
				} else {
					LogUtils.info("AudioRecord音频初始化失败");
					if (TextureMovieEncoder.this.listener != null) {
						TextureMovieEncoder.this.listener.onError(25);
					}
				}
			} catch (Exception e) {
				LogUtils.info("音频录制失败1");
				if (TextureMovieEncoder.this.listener != null) {
					TextureMovieEncoder.this.listener.onError(26);
				}
			}
			//结束录制。同步视频线程
			synchronized (TextureMovieEncoder.this.audioLock) {
				TextureMovieEncoder.this.audioStopped = true;
				TextureMovieEncoder.this.audioLock.notify();
			}
		}
	}

	//编码状态回调
	public interface OnEncoderStatusUpdateListener {
		void onProgress(long duration);

		void onStart();

		void onFileSaved(File file);

		void onError(int errorCode);
	}

	/**
	 * Set before startEncoding: the encoders copy the listener when initEncoders builds them.
	 */
	public void setListener(OnEncoderStatusUpdateListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs on the video thread as message 1. It waits in 200 ms slices for about 1000 ms at most,
	 * then finishes even if audio is still running.
	 */
	public final void finishRecording() {
		try {
			this.stopping = true;
			//等待音频录制结束
			long start = System.currentTimeMillis();
			while (!this.audioStopped && System.currentTimeMillis() - start < 1000L) {
				synchronized (this.audioLock) {
					try {
						this.audioLock.wait(200L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			//刷新 编码缓冲区的 mp4
			this.videoEncoder.drainEncoder(true);
			//释放gl相关资源。释放编码器
			this.releaseEglResources();

			//删除bind
			GLES20.glDeleteFramebuffers(1, new int[]{this.framebufferId}, 0);
			GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
			this.framebufferId = 0;
			this.textureId = 0;

			//重置状态
			this.started = false;
			this.videoReady = false;
			this.audioStopped = false;
			//录制完成回调
			if (this.listener != null) {
				this.listener.onFileSaved(this.config.outputFile);
			}
		} catch (Exception e) {
			LogUtils.info("结束录制 失败");
			if (this.listener != null) {
				this.listener.onError(21);
			}
			e.printStackTrace();
		}
	}
}
