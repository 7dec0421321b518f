/*
 * Burns a watermark image into a video as a Runnable, writing to the shared
 * FileUtils.markedVideoPath and reporting to the listener field. Callers set waterMark, sourcePath
 * and listener before run(). The work is then handed to VideoWaterMark, whose callbacks are
 * forwarded to the listener.
 */
package com.za.shortvideo.editor.extract;

import android.text.TextUtils;

import com.za.shortvideo.editor.mark.VideoWaterMark;
import com.za.shortvideo.editor.mark.WaterMark;
import com.za.shortvideo.editor.mediacodec.AudioCodec;
import com.za.shortvideo.editor.utils.FileUtils;
import com.talreren.log.LogUtils;

import java.io.File;

/**
 * 视频水印
 */
public class MarkingVideo implements Runnable {
    public WaterMark waterMark;
    public String sourcePath;
    /**
     * Cleared after a forwarded result, so later callbacks or an exception from the same job reach
     * no one.
     */
    public AudioCodec.AudioDecodeListener listener;

    @Override
    public void run() {

        LogUtils.info("开始 水印 ");
        // The watermark image must be set and present on disk; otherwise nothing is deleted and
        // 754 is reported.
        if (waterMark != null && !TextUtils.isEmpty(waterMark.imagePath) && (new File(waterMark.imagePath).exists())) {
            // The fixed output path is cleared before the source check, so even a missing source
            // removes the previous marked video.
            File markedVideoFile = new File(FileUtils.markedVideoPath);
            if (markedVideoFile.exists()) {
                markedVideoFile.delete();
            }
            // A missing source video yields 747.
            if (!new File(sourcePath).exists()) {
                LogUtils.info("待水印视频不存在");
                if (listener != null) {
                    listener.onError(747);
                }
                return;
            }

            VideoWaterMark mark = new VideoWaterMark(waterMark);

            mark.setInputPath(sourcePath);
            mark.setOutputPath(FileUtils.markedVideoPath);

            try {

                mark.start(new AudioCodec.AudioDecodeListener() {
                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onSuccess();
                            listener = null;
                        }
                        LogUtils.info("视频水印 成功");
                    }

                    @Override
                    public void onError(int code) {
                        if (listener != null) {
                            listener.onError(code);
                            listener = null;
                        }
                        LogUtils.info("视频水印 失败");
                    }
                });
            } catch (final Exception e) {
                LogUtils.info("视频水印 失败");
                if (listener != null) {
                    listener.onError(745);
                    listener = null;
                }
            }
        } else {
            LogUtils.info("水印图片不存在");
            if (listener != null) {
                listener.onError(754);
            }
        }

    }

}
