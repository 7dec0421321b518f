/*
 * Resolves a voice url to a local file path, trying the in-memory map first, then the disk cache
 * file, then a download into the cache directory. Results go to a single listener field that every
 * load call overwrites, so callbacks from an earlier download reach the most recently given
 * listener.
 */
package com.dalvebex.android.common.voice;

import android.text.TextUtils;

import com.talreren.base.encrypt.MD5Util;
import com.talreren.log.LogUtils;
import com.talreren.network.ZANetwork;
import com.talreren.network.fileLoad.callback.IDownloadCallback;
import com.talreren.network.fileLoad.download.entity.DownloadInfo;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class VoiceLoadManager {

  public MemoryCache memoryCache = new MemoryCache();

  /**
   * Maps the MD5 of each requested url back to the url; keys are held weakly, so entries can
   * vanish once the hash strings are unreachable.
   */
  public Map<String, String> urlByHash =
      Collections.synchronizedMap(new WeakHashMap<String, String>());

  public VoiceFileCache fileCache;

  public VoiceLoadListener listener;

  public VoiceLoadManager() {
    fileCache = VoiceFileCache.getInstance();
  }

  public void load(final String url, VoiceLoadListener listener) {
    this.listener = listener;
    if (TextUtils.isEmpty(url)) {
      // This path calls the listener without a null check, so callers must pass a non-null
      // listener when the url may be empty.
      this.listener.onError();
      return;
    }

    String urlHash = MD5Util.md5(url);
    urlByHash.put(urlHash, url);

    String memoryFilePath = memoryCache.get(url);
    // 先检查内存缓存中是否存在
    if (!TextUtils.isEmpty(memoryFilePath)) {
      // A remembered path whose file has been deleted falls through to the disk and download
      // checks.
      if (new File(memoryFilePath).exists()) {
        if (this.listener != null) {
          listener.onSuccess(memoryFilePath);
        }
        return;
      }
    }

    // 再检查磁盘缓存中是否存在
    String diskFilePath = getPathIfExists(fileCache.getFile(url));
    if (!TextUtils.isEmpty(diskFilePath)) {
      memoryCache.put(url, diskFilePath);
      if (this.listener != null) {
        listener.onSuccess(diskFilePath);
      }
      return;
    }

    DownloadInfo downloadInfo = new DownloadInfo();
    downloadInfo.url = url;
    // Using the same name as getFile means the finished download is found by the disk check on the
    // next load.
    downloadInfo.fileName = fileCache.getFile(url).getName();
    downloadInfo.fileSavePath = fileCache.getCacheDirPath();
    downloadInfo.immediately = true;
    ZANetwork.addDownload(downloadInfo);

    ZANetwork.download(downloadInfo, new IDownloadCallback() {
      @Override
      public void onSuccess(DownloadInfo downloadInfo, String responseString) {
        if (VoiceLoadManager.this.listener != null) {
          // The reported path is rebuilt from the save directory and file name rather than taken
          // from the response.
          VoiceLoadManager.this.listener.onSuccess(new File(downloadInfo.fileSavePath, downloadInfo.fileName)
              .getAbsolutePath());
        }
        memoryCache.put(downloadInfo.url, responseString);
      }

      @Override
      public void onProgress(DownloadInfo downloadInfo, long fileSize, long filePointer,
          boolean isProgressControl) {
        // 不需要UI实时更新进度条
      }

      @Override
      public void onFailure(DownloadInfo downloadInfo, String errorMsg) {
        LogUtils.warn("VoiceLoadManager", errorMsg);
        if (VoiceLoadManager.this.listener != null) {
          VoiceLoadManager.this.listener.onError();
        }
      }
    });
  }

  public final String getPathIfExists(File target) {
    if (target != null && target.exists()) {
      return target.getAbsolutePath();
    }
    return null;
  }

  /**
   * 留出回调函数，便于在异步的情况下可以直接获取到音频文件
   */
  public interface VoiceLoadListener {
    void onSuccess(String localPath);

    void onError();
  }
}
