/*
 * Declares callbacks for video cropping that report progress as a percent and report time changes.
 */
package com.talreren.video.base;

/**
 * 视频裁剪
 */

public interface ICropper {
    interface CropCallback {

        void onProgress(int percent);

        void onTimeChanged(long time);
    }
}
