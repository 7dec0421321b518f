package com.dalvebex.android.common.upgrade.presenter;

import android.content.Context;
import android.os.Bundle;

import com.talreren.network.ZANetwork;
import com.talreren.network.fileLoad.callback.IDownloadCallback;
import com.talreren.network.fileLoad.download.entity.DownloadInfo;

import java.io.File;
import java.io.Serializable;

public class UpgradeAppPresenter {
    /**
     * Downloads the APK and reports every event as a "download_app_progress" broadcast; config
     * decides which of them are sent.
     */
    public void downloadApk(Context context, DownloadInfo info, ConfigTag config) {
        UpgradeAppPresenter$1 callback = new UpgradeAppPresenter$1();
        callback.config = config;
        callback.bundle = new Bundle();
        callback.context = context;
        ZANetwork.download(info, callback);
    }

    /**
     * Wraps the caller's callback so that success is only reported once the file is actually on
     * disk. listener may be null; every event is then dropped.
     */
    public void downloadApp(
        DownloadInfo info,
        IDownloadCallback listener) {
        ZANetwork
            .download(info, new IDownloadCallback() {
                @Override
                public void onProgress(DownloadInfo info, long current, long total,
                    boolean isInstantRate) {
                    if (listener != null) {
                        listener.onProgress(info, current, total, isInstantRate);
                    }
                }

                @Override
                public void onFailure(DownloadInfo info, String message) {
                    if (listener != null) {
                        listener.onFailure(info, message);
                    }
                }

                @Override
                public void onSuccess(DownloadInfo info, String message) {
                    // The path is rebuilt from fileSavePath and fileName, not taken from the
                    // download layer's message.
                    File file = new File(info.fileSavePath, info.fileName);
                    if (file.exists()) {
                        if (listener != null) {
                            // Success hands the local file path to the listener in place of the
                            // server message.
                            listener.onSuccess(info, file.getPath());
                        }
                    } else {
                        if (listener != null) {
                            // A reported success with no file on disk becomes a failure carrying
                            // the original message.
                            listener.onFailure(info, message);
                        }
                    }
                }
            });
    }

    /**
     * Serializable so it can travel as a Bundle or Intent extra. The isSend* flags decide which
     * broadcasts UpgradeAppPresenter$1 sends.
     */
    public static class ConfigTag implements Serializable {

        /**
         * 是否支持发送开始下载的通知
         */
        public boolean isSendBegin;

        /**
         * 是否支持发送下载失败的通知
         */
        public boolean isSendFail;

        /**
         * 是否支持发送下载进度的通知
         */
        public boolean isSendProgress;

        /**
         * 是否支持发送下载成功的通知
         */
        public boolean isSendSuccess;

        /**
         * 是否处于wifi下
         */
        public boolean isWifi;

        /**
         * 版本升级提示语
         */
        public String updateVersionTips;

        public ConfigTag(boolean isSendBegin, boolean isSendFail, boolean isSendProgress,
            boolean isSendSuccess, boolean isWifi) {
            this.isSendBegin = isSendBegin;
            this.isSendFail = isSendFail;
            this.isSendProgress = isSendProgress;
            this.isSendSuccess = isSendSuccess;
            this.isWifi = isWifi;
        }
    }
}
