package com.talreren.network.fileLoad.callback;

import com.talreren.network.fileLoad.download.entity.DownloadInfo;

/**
 * 下载状态回调, called on the main thread.
 */
public interface IDownloadCallback {

    /**
     * @param loaded bytes written so far
     * @param total  length of the file, or -1 when the server does not say
     * @param done   true once the whole file is written
     */
    void onProgress(DownloadInfo info, long loaded, long total, boolean done);

    /**
     * @param path the saved file, fileSavePath/fileName
     */
    void onSuccess(DownloadInfo info, String path);

    void onFailure(DownloadInfo info, String errorMsg);
}
