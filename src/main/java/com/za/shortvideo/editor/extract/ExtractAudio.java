/*
 * Runs FFmpeg commands that copy either the audio track or the video track of a media file into a
 * separate output file, and reports the result through an AudioDecodeListener. Each method checks
 * that the input exists, removes any old output and then starts the FFmpeg run. Success is decided
 * afterwards only by whether the output file exists with content, not by the run's return code.
 */
package com.za.shortvideo.editor.extract;

import com.ffmpeg.FFmpegCommands;
import com.ffmpeg.FFmpegRun;
import com.za.shortvideo.editor.mediacodec.AudioCodec;
import com.za.shortvideo.editor.utils.FileUtils;
import com.talreren.log.LogUtils;

import java.io.File;

public class ExtractAudio {

    /**
     * 分离音频
     */
    public static void extractAudio(final String inputPath,final String outputPath, final AudioCodec.AudioDecodeListener listener){
        LogUtils.info("分离音频aac1");
        // A missing input is reported as 601 and FFmpeg is never started.
        if (!new File(inputPath).exists()){
            listener.onError(601);
            return;
        }
        // The old output is deleted first so the non-empty check after the run cannot pass on a
        // stale file.
        if (new File(outputPath).exists()){
            new File(outputPath).delete();
        }
        FFmpegRun.execute(FFmpegCommands.extractAudio(inputPath, outputPath), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd(int rc) {
                if (FileUtils.isFileNonEmpty(outputPath)){
                    LogUtils.info("分离音频aac 成功");
                    listener.onSuccess();
                }else {
                    LogUtils.info("分离音频aac 失败");
                    listener.onError(6600);
                }
            }
        });
    }

    /**
     * 分离视频
     */
    public static void extractVideo(final String inputPath,final String outputPath, final AudioCodec.AudioDecodeListener listener){
        LogUtils.info("分离视频");
        // Same flow as extractAudio, but a missing input yields 602 and an empty result yields
        // 661.
        if (!new File(inputPath).exists()){
            listener.onError(602);
            return;
        }
        if (new File(outputPath).exists()){
            new File(outputPath).delete();
        }
        FFmpegRun.execute(FFmpegCommands.extractVideo(inputPath, outputPath), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd(int rc) {
                // With a null listener nothing is reported or logged for the run's outcome.
                if (listener!=null){
                    if (!FileUtils.isFileNonEmpty(outputPath)){
                        LogUtils.info("分离视频失败");
                        listener.onError(661);
                    }else {
                        LogUtils.info("分离视频成功");
                        listener.onSuccess();
                    }
                }
            }
        });
    }
}
