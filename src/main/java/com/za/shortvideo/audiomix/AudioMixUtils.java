package com.za.shortvideo.audiomix;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.za.shortvideo.editor.mediacodec.AudioCodec;
import com.talreren.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 混音：两段音频解码成 16 位 PCM，按各自的音量相加，再编码成 AAC（ADTS 帧）写到输出文件。
 * 输出用第二段的采样率和声道数，长度取两段中较长的一段。在调用线程上完成，
 * 成功回调 onComplete，输入文件不存在回调 onError(71)，解码、编码或写文件失败回调 onError(72)。
 */
public class AudioMixUtils {
    public static final long TIMEOUT_US = 10000;
    public static final int BIT_RATE_PER_CHANNEL = 64000;
    public static final int[] ADTS_SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350};

    public static void mixAudio(String audioPath1, String audioPath2, String outputPath, float volume1,
                                float volume2, AudioCodec.AudioDecodeListener listener) {
        LogUtils.info("开始混音");
        if (!new File(audioPath1).exists() || !new File(audioPath2).exists()) {
            LogUtils.info("混音文件不存在");
            listener.onError(71);
            return;
        }
        try {
            Pcm first = decode(audioPath1);
            Pcm second = decode(audioPath2);
            int channels = second.channels;
            int sampleRate = second.sampleRate;
            long frames = Math.max(first.frames() * sampleRate / first.sampleRate,
                    second.frames() * sampleRate / second.sampleRate);
            short[] mixed = new short[(int) frames * channels];
            for (int frame = 0; frame < frames; frame++) {
                for (int channel = 0; channel < channels; channel++) {
                    float value = volume1 * first.sample(frame, sampleRate, channel, channels)
                            + volume2 * second.sample(frame, sampleRate, channel, channels);
                    mixed[frame * channels + channel] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
                }
            }
            encode(mixed, sampleRate, channels, outputPath);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.info("混音 失败");
            listener.onError(72);
            return;
        }
        LogUtils.info("混音 成功");
        listener.onComplete();
    }

    /**
     * Decoded 16-bit PCM, channels interleaved.
     */
    public static class Pcm {
        public short[] samples;
        public int sampleRate;
        public int channels;

        public long frames() {
            return samples.length / channels;
        }

        /**
         * The sample of the given output frame and channel, the frame counted at rate; 0 past the
         * end. Several channels fold into one by their mean.
         */
        public float sample(long frame, int rate, int channel, int outChannels) {
            long source = frame * sampleRate / rate;
            if (source >= frames()) {
                return 0;
            }
            int start = (int) source * channels;
            if (outChannels == 1) {
                float sum = 0;
                for (int i = 0; i < channels; i++) {
                    sum += samples[start + i];
                }
                return sum / channels;
            }
            return samples[start + channel % channels];
        }
    }

    public static Pcm decode(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        try {
            extractor.setDataSource(path);
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
                if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    format = extractor.getTrackFormat(i);
                    extractor.selectTrack(i);
                }
            }
            if (format == null) {
                throw new IOException("no audio track in " + path);
            }
            Pcm pcm = new Pcm();
            pcm.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            pcm.channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (true) {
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
                int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // the decoder's word on rate and channels wins (HE-AAC doubles the rate)
                    pcm.sampleRate = decoder.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    pcm.channels = decoder.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                } else if (index >= 0) {
                    ByteBuffer data = decoder.getOutputBuffer(index);
                    byte[] chunk = new byte[info.size];
                    data.position(info.offset);
                    data.get(chunk);
                    out.write(chunk, 0, chunk.length);
                    decoder.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            byte[] bytes = out.toByteArray();
            pcm.samples = new short[bytes.length / 2];
            ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder()).asShortBuffer().get(pcm.samples);
            return pcm;
        } finally {
            if (decoder != null) {
                decoder.release();
            }
            extractor.release();
        }
    }

    public static void encode(short[] samples, int sampleRate, int channels, String outputPath) throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE_PER_CHANNEL * channels);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        FileOutputStream out = null;
        try {
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            out = new FileOutputStream(outputPath);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int position = 0;
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    int index = encoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        ByteBuffer input = encoder.getInputBuffer(index);
                        input.clear();
                        int count = Math.min(input.remaining() / 2, samples.length - position);
                        count -= count % channels;
                        long timeUs = (long) (position / channels) * 1000000L / sampleRate;
                        if (count == 0) {
                            encoder.queueInputBuffer(index, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            input.order(ByteOrder.nativeOrder()).asShortBuffer().put(samples, position, count);
                            encoder.queueInputBuffer(index, 0, count * 2, timeUs, 0);
                            position += count;
                        }
                    }
                }
                int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index >= 0) {
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        byte[] frame = new byte[info.size + 7];
                        adtsHeader(frame, sampleRate, channels);
                        ByteBuffer data = encoder.getOutputBuffer(index);
                        data.position(info.offset);
                        data.get(frame, 7, info.size);
                        out.write(frame);
                    }
                    encoder.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } finally {
            if (out != null) {
                out.close();
            }
            encoder.release();
        }
    }

    /**
     * The 7-byte ADTS header (AAC LC, no CRC) of a frame whose whole length, header included, is
     * frame.length.
     */
    public static void adtsHeader(byte[] frame, int sampleRate, int channels) {
        int rateIndex = 0;
        while (ADTS_SAMPLE_RATES[rateIndex] != sampleRate) {
            rateIndex++;
        }
        int length = frame.length;
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        frame[2] = (byte) ((1 << 6) | (rateIndex << 2) | (channels >> 2));
        frame[3] = (byte) (((channels & 3) << 6) | (length >> 11));
        frame[4] = (byte) ((length >> 3) & 0xFF);
        frame[5] = (byte) (((length & 7) << 5) | 0x1F);
        frame[6] = (byte) 0xFC;
    }
}
