/*
 * Trims a video with an FFmpeg command built from a CropParam and reports the outcome through the
 * CropCallback. Success is judged by whether the output file is non-empty.
 */
package com.talreren.video.za;

import com.ffmpeg.FFmpegCommands;
import com.ffmpeg.FFmpegRun;
import com.za.shortvideo.editor.utils.FileUtils;
import com.talreren.video.base.ICropper;
import com.talreren.video.base.common.CropParam;

public class ZACopper implements ICropper {

    public CropCallback callback;
    public CropParam param;

    public void cutVideo(final boolean is4K, final String inputPath, final String outputPath, final float startTime, final float endTime) {
        FFmpegRun.execute(FFmpegCommands.executeVideoCut(is4K, inputPath, outputPath, startTime, endTime), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onEnd(int status) {
                // The exit status is ignored. An empty or missing output is reported as
                // onProgress(10009); otherwise onTimeChanged gets endTime.
                if (!FileUtils.isFileNonEmpty(outputPath)) {
                    if (null != callback) {
                        callback.onProgress(10009);
                    }
                    return;
                }
                if (null != callback) {
                    callback.onTimeChanged((long) endTime);
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    public static class CutVideoTask implements Runnable {

        public ZACopper copper;

        @Override
        public void run() {
            // Either side at 3840 or more counts as 4K, so a portrait 2160x3840 source qualifies
            // too. Start and end are cast from long to int, then widened to the float parameters.
            final boolean isVideo4k = copper.param.getWidth() >= 3840 || copper.param.getHeight() >= 3840;
            copper.cutVideo(isVideo4k, copper.param.getInputPath(), copper.param.getOutputPath(),
                    (int) copper.param.getStartTime(), (int) copper.param.getEndTime());
        }
    }
}
