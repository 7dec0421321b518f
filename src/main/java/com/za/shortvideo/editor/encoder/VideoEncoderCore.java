/*
 * Wraps a hardware AVC MediaCodec encoder that takes frames through an input Surface and writes
 * its output to the shared MediaMuxerWrapper. The format comes from static fields, which
 * configureFromCamera overwrites for every encoder built after it. drainEncoder is called once per
 * frame with false, and once at the end with true. On the format change it adds the video track
 * and starts the muxer, then writes each sample. release stops the codec and releases the muxer.
 */
package com.za.shortvideo.editor.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.za.shortvideo.editor.record.CameraRenderInfo;
import com.talreren.log.LogUtils;

import java.nio.ByteBuffer;

/**
 * 生成硬编码并保存到硬盘的视频文件   负责视频的硬编码
 */
public class VideoEncoderCore {
    /**
     * Static and read only in the constructor, so changes affect the next encoder created.
     */
    public static int frameRate = 30;
    public static int iFrameInterval = 1;
    public static int bitRate = 2560000;
    public static int videoWidth = 720;
    public static int videoHeight = 1280;
    public MediaCodec.BufferInfo bufferInfo;
    public MediaCodec mediaCodec;
    public Surface inputSurface;
    public int trackIndex;
    public boolean muxerStarted;
    public MediaMuxerWrapper muxer;
    public TextureMovieEncoder.OnEncoderStatusUpdateListener listener;

    public VideoEncoderCore(int width, int height, MediaMuxerWrapper muxer, TextureMovieEncoder.OnEncoderStatusUpdateListener listener) {
        this.listener = listener;
        try {
            this.bufferInfo = new MediaCodec.BufferInfo();
            //创建视频媒体格式  指定编码器
            MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", videoWidth, videoHeight);
            //图像模式    表面输入
            mediaFormat.setInteger("color-format", 2130708361);
            //比特率
            mediaFormat.setInteger("bitrate", VideoEncoderCore.bitRate);
            //帧率
            mediaFormat.setInteger("frame-rate", VideoEncoderCore.frameRate);
            //关键帧刷新间隔时间
            mediaFormat.setInteger("i-frame-interval", VideoEncoderCore.iFrameInterval);
            //硬编码器
            mediaCodec = MediaCodec.createEncoderByType("video/avc");
            this.mediaCodec.configure(mediaFormat, null, null, 1);
            // The input surface must be created between configure and start.
            this.inputSurface = this.mediaCodec.createInputSurface();
            this.mediaCodec.start();
            this.trackIndex = -1;
            this.muxerStarted = false;
            this.muxer = muxer;
        } catch (Exception e) {
            if (this.listener != null) {
                this.listener.onError(102);
            }
            LogUtils.info("视频编码 初始化失败");
            e.printStackTrace();
        }
    }

    /**
     * Example: 720 by 1280 gives a bit rate of 2,764,800 at 18 frames per second.
     */
    public static void configureFromCamera(CameraRenderInfo info) {
        VideoEncoderCore.frameRate = 18;
        VideoEncoderCore.iFrameInterval = 1;
        int width = info.width;
        int height = info.height;
        VideoEncoderCore.bitRate = width * height * 3;
        VideoEncoderCore.videoWidth = width;
        VideoEncoderCore.videoHeight = height;
    }

    /**
     * 释放缓冲区  编码器  混合器
     */
    public synchronized void release() {
        // s records how far release got: 0 if stop threw, 1 if the codec release threw, 2 if the
        // muxer release threw. The catch uses it to retry the codec and muxer release or just drop
        // the muxer reference.
        int s = 0;
        try {
            if (this.mediaCodec != null) {
                this.mediaCodec.stop();
                s = 1;
                this.mediaCodec.release();
                this.mediaCodec = null;
            }
            //释放混合器
            if (this.muxer != null) {
                s = 2;
                this.muxer.release();
                this.muxer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onError(104);
            }
            if (s == 2) {
                this.muxer = null;
            } else if (s <= 1 && this.mediaCodec != null) {
                try {
                    this.mediaCodec.release();
                    this.mediaCodec = null;
                    if (this.muxer != null) {
                        this.muxer.release();
                        this.muxer = null;
                    }
                } catch (Exception releaseError) {
                    releaseError.printStackTrace();
                } finally {
                    this.mediaCodec = null;
                    this.muxer = null;
                }
            }
            LogUtils.info("视频编码 释放失败");
        }

    }

    public Surface getInputSurface() {
        return this.inputSurface;
    }

    //编码
    public void drainEncoder(boolean done) {
        try {
            //编码线程最后一帧 发送结束标志
            if (done) {
                this.mediaCodec.signalEndOfInputStream();
            }
            //buffer
            ByteBuffer[] encoderOutputBuffers = this.mediaCodec.getOutputBuffers();

            //循环写入
            while (true) {
                //获取 输出缓冲区对应的 index currentWriteBufferId
                int bufferId = this.mediaCodec.dequeueOutputBuffer(this.bufferInfo, 0L);
                // No output is ready; return and let the next frame drain more, or, when done, poll
                // again until the end-of-stream buffer comes out.
                if (bufferId == -1) {
                    if (!done) {
                        return;
                    }
                } else {
                    //编码器输出缓冲区改变
                    if (bufferId == -3) {
                        encoderOutputBuffers = this.mediaCodec.getOutputBuffers();
                    } else {
                        //缓冲区格式更改。 必须在写入数据之前完成。 无法添加更多轨迹。 AVMediaFormat-android  MediaMuxer
                        //编码格式被改变，此时MediaCode会返回INFO_OUTPUT_FORMAT_CHANGED格式（不是正确的输出数据），
                        //该 返回值和调用MediaCodec.getOutputFormat()一样，
                        if (bufferId == -2) {
                            // Format change is expected once; a repeat after the muxer started
                            // returns.
                            if (this.muxerStarted) {
                                return;
                            }

                            // should happen before receiving buffers, and should only happen once
                            MediaFormat newFormat = this.mediaCodec.getOutputFormat();
                            // The returned track index is used for every later write.
                            this.trackIndex = this.muxer.addTrack(newFormat);
                            // When start() returns false, wait in 100 ms slices on the muxer's
                            // monitor until it reports started. When done, the audio thread has
                            // stopped and its track can no longer come, so nothing is waited for.
                            if (!this.muxer.start()) {
                                if (done) {
                                    return;
                                }
                                //阻塞。等待混合器开启
                                synchronized (this.muxer) {
                                    while (!this.muxer.isStarted()) {
                                        try {
                                            this.muxer.wait(100L);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                            Thread.currentThread().interrupt();
                                            return;
                                        }
                                    }
                                }
                            }

                            this.muxerStarted = true;
                        } else {

                            // Other negative status codes are skipped and polling continues.
                            if (bufferId < 0) {
                                continue;
                            }
                            //获取  buffer index 对应的 buffer
                            ByteBuffer encodedData = encoderOutputBuffers[bufferId];
                            if (encodedData == null) {
                                return;
                            }

                            // Buffers flagged with bit 2 get size zero, so they are released
                            // without being written.
                            if ((this.bufferInfo.flags & 2) != 0) {
                                this.bufferInfo.size = 0;
                            }

                            //写入数据  未写满
                            if (this.bufferInfo.size != 0) {
                                //混合器没开启 直接退出
                                if (!this.muxerStarted) {
                                    return;
                                }
                                //混合器混合 编码数据
                                encodedData.position(this.bufferInfo.offset);
                                encodedData.limit(this.bufferInfo.offset + this.bufferInfo.size);
                                this.muxer.writeSampleData(this.trackIndex, encodedData, this.bufferInfo);
                            }
                            //生产者消费者  用完的buffer 释放掉
                            this.mediaCodec.releaseOutputBuffer(bufferId, false);
                            //当前帧为结束帧时  直接退出
                            if ((this.bufferInfo.flags & 4) != 0) {
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onError(103);
            }
            LogUtils.info("视频编码 失败");
        }
    }

}
