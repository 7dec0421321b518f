/*
 * Combines a separate audio file and video file into one output file and reports the outcome
 * through an AudioCodec.AudioDecodeListener. combineVideo picks the route by device model. One
 * model string goes to muxVideoAndAudio, which copies the first video track and then the first
 * audio track into an MPEG-4 file with MediaExtractor and MediaMuxer; every other device goes to
 * composeWithFfmpeg. If the muxer route throws, it releases what it built and reruns the job
 * through composeWithFfmpeg with the same arguments and listener.
 */
package com.za.shortvideo.editor.utils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ffmpeg.FFmpegCommands;
import com.ffmpeg.FFmpegMediaMetadataRetriever;
import com.ffmpeg.FFmpegRun;
import com.za.shortvideo.editor.mediacodec.AudioCodec;
import com.talreren.log.LogUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class CombinUtils {
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static void combineVideo(final String srcAudioPath, final String srcVideoPath,
                                    final String finalCombinPath, final int videoTime, final AudioCodec.AudioDecodeListener l) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        String model = Build.MODEL;
        // Case-insensitive exact match on Build.MODEL; no other model selects the MediaMuxer
        // route.
        if (model.equalsIgnoreCase("OPPO R7c")) {
            muxVideoAndAudio(srcAudioPath,srcVideoPath,finalCombinPath,videoTime,l);
        } else {
            composeWithFfmpeg(srcAudioPath, srcVideoPath, finalCombinPath, videoTime, l);
        }
    }

    /**
     * videoTime is not read on this path; it is only forwarded to composeWithFfmpeg from the catch
     * blocks. l.onSuccess runs only after the muxer has been stopped and everything released.
     */
    public static void muxVideoAndAudio(final String srcAudioPath, final String srcVideoPath,
                                        final String finalCombinPath, final int videoTime, final AudioCodec.AudioDecodeListener l) {
        LogUtils.info("\u5f00\u59cb\u89c6\u9891\u5408\u6210");
        // Declared outside the try and left null until created, so the catch blocks can release
        // whatever was built before a failure.
        MediaExtractor videoExtractor = null;
        MediaExtractor audioExtractor = null;
        MediaMuxer videoMuxer = null;
        try {
            videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(srcVideoPath);
            audioExtractor = new MediaExtractor();
            audioExtractor.setDataSource(srcAudioPath);

            MediaFormat videoFormat = null;
            int videoTrackIndex = -1;
            int videoTrackCount = videoExtractor.getTrackCount();
            // 选择到视频
            for (int i = 0; i < videoTrackCount; i++) {
                // 获取当前轨道的格式
                videoFormat = videoExtractor.getTrackFormat(i);
                // Stops at the first track whose MIME starts with video/. If none matches,
                // videoTrackIndex stays -1 and videoFormat holds the last track examined.
                String mimeType = videoFormat.getString(MediaFormat.KEY_MIME);
                if (mimeType.startsWith("video/")) {
                    videoTrackIndex = i;
                    break;
                }
            }
            // 视频格式中可能没有帧率，此时读取会抛出异常
            int frameRate = 0;
            try {
                frameRate = videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            } catch (Exception ee) {
                // 改用FFmpeg从元数据中读取帧率，仍然失败时帧率为0
                try {
                    FFmpegMediaMetadataRetriever ffmpegMediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
                    ffmpegMediaMetadataRetriever.setDataSource(srcVideoPath);
                    String rateStr = ffmpegMediaMetadataRetriever
                            .extractMetadata("framerate");
                    // Only the digits before the first '.' are parsed, so "29.97" gives 29. A
                    // string without '.' is parsed whole.
                    if (!TextUtils.isEmpty(rateStr)) {
                        int dotIndex = rateStr.indexOf(".");
                        frameRate = Integer
                                .parseInt(dotIndex < 0 ? rateStr : rateStr.substring(0, dotIndex));
                    } else {
                        frameRate = 0;
                    }
                } catch (Exception ex) {
                    // Any failure here, including parseInt throwing on a non-numeric string,
                    // leaves frameRate at 0, which makes the video loop take timestamps from the
                    // extractor.
                    ex.printStackTrace();
                    frameRate = 0;
                }
            }
            MediaFormat audioFormat = null;
            int audioTrackIndex = -1;
            int audioTrackCount = audioExtractor.getTrackCount();
            // 选择到音频
            for (int i = 0; i < audioTrackCount; i++) {
                audioFormat = audioExtractor.getTrackFormat(i);
                String mimeType = audioFormat.getString(MediaFormat.KEY_MIME);
                if (mimeType.startsWith("audio/")) {
                    audioTrackIndex = i;
                    break;
                }
            }

            // MediaMuxer needs every addTrack call before start. The indices addTrack returns, not
            // the extractor indices, name the tracks in writeSampleData.
            videoMuxer = new MediaMuxer(finalCombinPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            videoExtractor.selectTrack(videoTrackIndex);
            int tempVideoTrackIndex = videoMuxer.addTrack(videoFormat);

            audioExtractor.selectTrack(audioTrackIndex);
            int tempAudioTrackIndex = videoMuxer.addTrack(audioFormat);
            // Each buffer holds 262144 bytes (1024 * 1024 / 4) and receives one sample per loop
            // pass.
            int maxSize = 1024 * 1024 / 4;
            ByteBuffer audioByteBuffer = ByteBuffer.allocate(maxSize);
            ByteBuffer videoByteBuffer = ByteBuffer.allocate(maxSize);
            MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
            videoExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            videoMuxer.start();

            // 写入视频帧，读完后退出
            boolean isAudioFinish = false;
            // This flag, despite its name, ends the video loop. audioBufferInfo.size is still 0
            // from construction, so only a negative video read (end of stream) stops it.
            while (!isAudioFinish) {
                videoBufferInfo.offset = 0;
                videoBufferInfo.size = videoExtractor.readSampleData(videoByteBuffer, videoBufferInfo.offset);
                if (videoBufferInfo.size < 0 || audioBufferInfo.size < 0) {
                    isAudioFinish = true;
                    // Resetting to 0 matters because the audio loop below also tests
                    // videoBufferInfo.size; a leftover negative value would end that loop before
                    // any audio is written.
                    videoBufferInfo.size = 0;
                } else {
                    // With no known frame rate, the timestamp comes from the video extractor's
                    // current sample time instead of a fixed step.
                    if (frameRate == 0) {
                        videoBufferInfo.presentationTimeUs = videoExtractor.getSampleTime();
                    } else {
                        // The step is added before the write, so at 30 fps the first sample gets
                        // 33333 µs and the next 66666. A rate of 29, parsed from "29.97", gives
                        // steps of 34482.
                        videoBufferInfo.presentationTimeUs += 1000 * 1000 / frameRate;
                    }
                    videoBufferInfo.flags = videoExtractor.getSampleFlags();
                    videoMuxer.writeSampleData(tempVideoTrackIndex, videoByteBuffer, videoBufferInfo);
                    videoExtractor.advance();
                    long tempTime = videoExtractor.getSampleTime();
                }
            }

            // 写入音频帧，读完后退出
            boolean isVideoFinish = false;
            // Mirrors the video loop. Because videoBufferInfo.size was reset to 0, only a negative
            // audio read ends it, and audio timestamps always come from the extractor.
            while (!isVideoFinish) {
                audioBufferInfo.offset = 0;
                audioBufferInfo.size = audioExtractor.readSampleData(audioByteBuffer, audioBufferInfo.offset);

                if (videoBufferInfo.size < 0 || audioBufferInfo.size < 0) {
                    isVideoFinish = true;
                    audioBufferInfo.size = 0;
                } else {
                    audioBufferInfo.presentationTimeUs = audioExtractor.getSampleTime();
                    audioBufferInfo.flags = audioExtractor.getSampleFlags();
                    videoMuxer.writeSampleData(tempAudioTrackIndex, audioByteBuffer, audioBufferInfo);
                    audioExtractor.advance();
                }
            }

            videoMuxer.stop();
            releaseQuietly(videoExtractor, audioExtractor, videoMuxer);
            LogUtils.info("\u89c6\u9891\u5408\u6210 \u6210\u529f");
            if (l != null) {
                l.onSuccess();
            }
        } catch (IOException e) {
            // IOException from setDataSource or the MediaMuxer constructor lands here and any
            // other Exception in the next branch. Both branches release what exists and hand the
            // same arguments to composeWithFfmpeg, so the listener hears the FFmpeg outcome
            // instead.
            e.printStackTrace();
            LogUtils.info("\u89c6\u9891\u5408\u6210 \u5931\u8d251" + e.getMessage());
            releaseQuietly(videoExtractor, audioExtractor, videoMuxer);
            composeWithFfmpeg(srcAudioPath,srcVideoPath,finalCombinPath,videoTime,l);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.info("\u89c6\u9891\u5408\u6210 \u5931\u8d252 " + e.getMessage());
            releaseQuietly(videoExtractor, audioExtractor, videoMuxer);
            composeWithFfmpeg(srcAudioPath,srcVideoPath,finalCombinPath,videoTime,l);
        }
    }

    /**
     * Only the muxer release is guarded, so an exception from it is printed and both extractors
     * are still released. Nulls are skipped, which fits the partly built state the catch blocks
     * pass in.
     */
    private static void releaseQuietly(MediaExtractor videoExtractor, MediaExtractor audioExtractor,
                                       MediaMuxer muxer) {
        try {
            if (muxer != null) {
                muxer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (videoExtractor != null) {
            videoExtractor.release();
        }
        if (audioExtractor != null) {
            audioExtractor.release();
        }
    }

    /**
     * Missing audio reports onError(87) and missing video onError(88), in that order, so when both
     * are missing only 87 is sent and FFmpeg never runs. Otherwise the compose command is built
     * from the paths and videoTime.
     */
    public static void composeWithFfmpeg(String audioPath, String videoPath, String outPath, int videoTime,
                                          final AudioCodec.AudioDecodeListener l) {
        final String finalOutPath = outPath;
        final AudioCodec.AudioDecodeListener callback = l;
        if (!new File(audioPath).exists()) {
            if (callback != null)
            callback.onError(87);
            return;
        }
        if (!new File(videoPath).exists()) {
            if (callback != null) {
                callback.onError(88);
            }
            return;
        }
        // Deleting first means a stale file from an earlier run cannot pass the non-empty check in
        // onEnd when this run writes nothing.
        new File(outPath).delete();
        FFmpegRun
                .execute(FFmpegCommands.composeVideo(videoPath, audioPath, outPath, videoTime),
                        new FFmpegRun.FFmpegRunListener() {
                            @Override
                            public void onStart() {
                            }
                            @Override
                            public void onEnd(int result) {
                                // The outcome is judged only from the output file, whatever result
                                // value arrives: a missing or zero-length file gives onError(86),
                                // anything else gives onSuccess.
                                if (!FileUtils.isFileNonEmpty(finalOutPath)) {
                                    if (callback != null) {
                                        callback.onError(86);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }

                            }
                        });
    }
}
