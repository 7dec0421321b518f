package com.talreren.media;

/**
 * 上传回调接口
 */

public interface IMediaUploadTaskListener extends ITaskListener {

    /**
     * 文件上传进度
     * @param uploadTask 请求
     * @param uploadSize 当前已开传的文件大小
     * @param totalSize 要上传的文件大小
     */
    public abstract void onProgress(RequestTask uploadTask, long uploadSize, long totalSize);

    /**
     * 文件上传取消
     * @param uploadTask 请求
     */
    public abstract void onCancel(RequestTask uploadTask);
}
