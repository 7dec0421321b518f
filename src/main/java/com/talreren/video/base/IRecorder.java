/*
 * Defines a camera video recorder. Setters configure the filter, audio file, output path, bitrate,
 * zoom, render info and flash. Start, pause and stop control capture, and isRecording reports
 * whether capture is running. onResume, onPause and onDestroy forward the host's lifecycle events.
 * RecordCallback reports percent progress, current and total time, thumbnails and a final flag
 * with a URL.
 */
package com.talreren.video.base;

import android.graphics.Bitmap;

import com.za.shortvideo.editor.record.CameraRenderInfo;

/**
 * 视频录制
 */

public interface IRecorder {
    /**
     * 录制回调
     */
    interface RecordCallback {

        void onProgress(int percent);

        void onTimeUpdate(long current, long total);

        void onThumbnail(Bitmap bitmap);

        void onFinish(boolean finish, String url);
    }

    void setFilterPath(String filterPath);

    /**
     * 设置音频文件
     *
     * @param audioPath 音频文件路径
     */
    void setAudioPath(String audioPath);

    /**
     * 设置输出路径
     *
     * @param outputPath 视频输出路径
     */
    void setOutputPath(String outputPath);

    /**
     * 设置比特率
     *
     * @param bitrate 比特率
     */
    void setBitrate(int bitrate);

    void setZoom(float level);

    void setRenderInfo(CameraRenderInfo renderInfo);

    void setFlashMode(int onOff);

    void takePhoto(boolean mirror);

    void startRecording();

    void stopRecording();

    void pauseRecording();

    boolean isRecording();

    void switchCamera();

    void onResume();

    void onPause();

    void onDestroy();
}
