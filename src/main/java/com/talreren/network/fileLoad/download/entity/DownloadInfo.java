package com.talreren.network.fileLoad.download.entity;

import java.io.Serializable;

/**
 * 下载任务: what to download and where to save it. The url is the key of the task in
 * DownloadManager.
 */
public class DownloadInfo implements Serializable {

    public String url;
    public String fileName;
    /**
     * 文件的保存目录
     */
    public String fileSavePath;
    /**
     * Starts at once instead of waiting until the downloads before it are done.
     */
    public boolean immediately;
    /**
     * 0 added, 1 waiting, 2 downloading, 3 failed, 4 done.
     */
    public int state;
    /**
     * Download again even when the file is already saved.
     */
    public boolean overwrite;
    /**
     * Whether a broken download may go on from the part already saved; DownloadManager always
     * downloads the whole file.
     */
    public boolean allowResume;

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }
}
