package com.za.shortvideo.editor.mark;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.za.shortvideo.editor.mediacodec.AudioCodec;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 给视频加水印：源视频的画面解码到 OutputSurface，画上水印后经 InputSurface 重新编码为 H.264，
 * 音轨原样拷贝，一起写到 outputPath。全部在调用线程上完成；成功时回调 onSuccess，
 * 失败时 InputSurface/OutputSurface 报出错误码并抛出异常，由调用者处理。
 */
public class VideoWaterMark {
    public static final String VIDEO_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    public static final int FRAME_RATE = 30;
    public static final int I_FRAME_INTERVAL = 1;
    public static final long TIMEOUT_US = 10000;

    public WaterMark waterMark;
    public String inputPath;
    public String outputPath;

    public VideoWaterMark(WaterMark waterMark) {
        this.waterMark = waterMark;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void start(AudioCodec.AudioDecodeListener listener) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        InputSurface inputSurface = null;
        OutputSurface outputSurface = null;
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(inputPath);
            int videoTrack = findTrack(extractor, "video/");
            int audioTrack = findTrack(extractor, "audio/");
            if (videoTrack < 0) {
                throw new IOException("no video track in " + inputPath);
            }
            MediaFormat inputFormat = extractor.getTrackFormat(videoTrack);
            VideoInfo info = new VideoInfo();
            if (inputFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                info.rotation = inputFormat.getInteger(MediaFormat.KEY_ROTATION);
                // the drawer turns the frames, so the decoder must not
                inputFormat.setInteger(MediaFormat.KEY_ROTATION, 0);
            }
            boolean turned = info.rotation % 180 != 0;
            info.width = inputFormat.getInteger(turned ? MediaFormat.KEY_HEIGHT : MediaFormat.KEY_WIDTH);
            info.height = inputFormat.getInteger(turned ? MediaFormat.KEY_WIDTH : MediaFormat.KEY_HEIGHT);

            MediaFormat outputFormat = MediaFormat.createVideoFormat(VIDEO_MIME, info.width, info.height);
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            // three bits per pixel per second, as the recorder encodes
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, info.width * info.height * 3);
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
            encoder = MediaCodec.createEncoderByType(VIDEO_MIME);
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = new InputSurface(encoder.createInputSurface(), listener);
            // the drawer's GL objects live in the encoder surface's context
            inputSurface.makeCurrent();
            encoder.start();

            outputSurface = new OutputSurface(info, waterMark, listener);
            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            decoder.configure(inputFormat, outputSurface.getSurface(), null, 0);
            decoder.start();

            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int muxerVideoTrack = -1;
            int muxerAudioTrack = -1;
            extractor.selectTrack(videoTrack);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean decoderDone = false;
            boolean encoderDone = false;
            while (!encoderDone) {
                if (!inputDone) {
                    int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(index), 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }

                // 先取完编码器的输出，再送解码器的下一帧
                int encoded = encoder.dequeueOutputBuffer(bufferInfo, decoderDone ? TIMEOUT_US : 0);
                if (encoded == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxerVideoTrack = muxer.addTrack(encoder.getOutputFormat());
                    if (audioTrack >= 0) {
                        muxerAudioTrack = muxer.addTrack(extractor.getTrackFormat(audioTrack));
                    }
                    muxer.start();
                    continue;
                }
                if (encoded >= 0) {
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size > 0) {
                        ByteBuffer data = encoder.getOutputBuffer(encoded);
                        data.position(bufferInfo.offset);
                        data.limit(bufferInfo.offset + bufferInfo.size);
                        muxer.writeSampleData(muxerVideoTrack, data, bufferInfo);
                    }
                    encoder.releaseOutputBuffer(encoded, false);
                    encoderDone = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    continue;
                }
                if (decoderDone) {
                    continue;
                }
                int decoded = decoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
                if (decoded >= 0) {
                    boolean render = bufferInfo.size != 0;
                    decoder.releaseOutputBuffer(decoded, render);
                    if (render) {
                        outputSurface.awaitFrame();
                        outputSurface.drawFrame();
                        inputSurface.setPresentationTime(bufferInfo.presentationTimeUs * 1000);
                        inputSurface.swapBuffers();
                    }
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        encoder.signalEndOfInputStream();
                        decoderDone = true;
                    }
                }
            }

            // 音轨不重新编码，原样拷贝
            if (muxerAudioTrack >= 0) {
                extractor.unselectTrack(videoTrack);
                extractor.selectTrack(audioTrack);
                extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024 / 4);
                while ((bufferInfo.size = extractor.readSampleData(buffer, 0)) >= 0) {
                    bufferInfo.offset = 0;
                    bufferInfo.presentationTimeUs = extractor.getSampleTime();
                    bufferInfo.flags = extractor.getSampleFlags();
                    muxer.writeSampleData(muxerAudioTrack, buffer, bufferInfo);
                    extractor.advance();
                }
            }
            muxer.stop();
        } finally {
            if (decoder != null) {
                decoder.release();
            }
            if (outputSurface != null) {
                outputSurface.release();
            }
            if (encoder != null) {
                encoder.release();
            }
            if (inputSurface != null) {
                inputSurface.release();
            }
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
        }
        listener.onSuccess();
    }

    public static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }
}
