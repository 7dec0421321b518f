package com.za.shortvideo.editor.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AAC encoder of the microphone PCM, writing into the shared muxer.
 */
public class AudioEncoderCore {
    public static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
    public static final int BIT_RATE = 64000;

    public final MediaMuxerWrapper muxer;
    public final TextureMovieEncoder.OnEncoderStatusUpdateListener listener;
    public MediaCodec encoder;
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public int trackIndex = -1;

    public AudioEncoderCore(MediaMuxerWrapper muxer, TextureMovieEncoder.OnEncoderStatusUpdateListener listener) throws IOException {
        this.muxer = muxer;
        this.listener = listener;
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, AudioManager.SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
        encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
    }

    /**
     * Queues length bytes of PCM taken at presentationTimeUs; a null buffer ends the stream.
     */
    public void encode(ByteBuffer buffer, int length, long presentationTimeUs) {
        int index = encoder.dequeueInputBuffer(10000);
        if (index < 0) {
            return;
        }
        ByteBuffer input = encoder.getInputBuffer(index);
        input.clear();
        if (buffer == null || length <= 0) {
            encoder.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return;
        }
        input.put(buffer);
        encoder.queueInputBuffer(index, 0, length, presentationTimeUs, 0);
    }

    /**
     * Writes what the encoder has produced into the muxer.
     */
    public void drain() {
        while (true) {
            int index = encoder.dequeueOutputBuffer(bufferInfo, 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
                continue;
            }
            if (index < 0) {
                continue;
            }
            ByteBuffer data = encoder.getOutputBuffer(index);
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                bufferInfo.size = 0;
            }
            if (bufferInfo.size > 0 && muxer.isStarted()) {
                data.position(bufferInfo.offset);
                data.limit(bufferInfo.offset + bufferInfo.size);
                muxer.writeSampleData(trackIndex, data, bufferInfo);
            }
            encoder.releaseOutputBuffer(index, false);
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return;
            }
        }
    }

    public void release() {
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (Exception ignored) {
            }
            encoder.release();
            encoder = null;
        }
        if (muxer != null) {
            muxer.release();
        }
    }
}
