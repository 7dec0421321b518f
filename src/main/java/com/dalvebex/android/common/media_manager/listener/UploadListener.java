/*
 * Callback contract for an upload task: start, success, and failure with an error code and
 * message.
 */
package com.dalvebex.android.common.media_manager.listener;

import com.dalvebex.android.common.media_manager.entity.UploadTask;

/**
 * 任务述:  用作上传状态监听
 */
public interface UploadListener {
    void onUploadStart(UploadTask task);

    void onUploadSuccess(UploadTask task);

    void onUploadFailed(UploadTask task, int errorCode, String errorMsg);
}
