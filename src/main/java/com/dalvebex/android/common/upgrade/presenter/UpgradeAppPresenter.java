/*
 * Starts APK downloads through ZANetwork and turns download events into results for the caller.
 * downloadApk reports progress, success and failure as "download_app_progress" broadcasts with a
 * download_status of 1, 2 or 3, and a ConfigTag filters which of them go out. downloadApp passes
 * the events to a caller's listener instead. Both paths count a success only when the file named
 * by fileSavePath and fileName exists on disk, and report a failure otherwise.
 */
package com.dalvebex.android.common.upgrade.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalvebex.android.common.R;
import com.talreren.annotation.BroadcastUtil;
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
        // config, bundle and context are set before ZANetwork.download starts, because the
        // callback methods dereference config and context as soon as events arrive.
        BroadcastDownloadCallback callback = new BroadcastDownloadCallback();
        callback.config = config;
        callback.bundle = new Bundle();
        callback.context = context;
        ZANetwork.download(info, callback);
    }

    /**
     * Wraps the caller's listener so that a null listener simply drops events, and so that success
     * is passed on with the saved file's path rather than the library's message.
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
                    // A success event is checked against the disk. When the file is absent, the
                    // listener gets onFailure carrying the success message instead.
                    File file = new File(info.fileSavePath, info.fileName);
                    if (file.exists()) {
                        if (listener != null) {
                            listener.onSuccess(info, file.getPath());
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailure(info, message);
                        }
                    }
                }
            });
    }

    /**
     * Serializable so it can travel as a Bundle or Intent extra. The isSend* flags decide which
     * broadcasts BroadcastDownloadCallback sends.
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

        /**
         * updateVersionTips is not set here. Callers assign it afterwards if the success broadcast
         * should carry update_version_tips.
         */
        public ConfigTag(boolean isSendBegin, boolean isSendFail, boolean isSendProgress,
            boolean isSendSuccess, boolean isWifi) {
            this.isSendBegin = isSendBegin;
            this.isSendFail = isSendFail;
            this.isSendProgress = isSendProgress;
            this.isSendSuccess = isSendSuccess;
            this.isWifi = isWifi;
        }
    }

    /**
     * Sends each permitted event as a "download_app_progress" broadcast keyed by download_status:
     * 1 for progress, 2 for success, 3 for failure. config and context are public fields and must
     * be assigned before the first event arrives.
     */
    public static class BroadcastDownloadCallback implements IDownloadCallback {
        public ConfigTag config;
        /**
         * Reused for every progress broadcast, so each one overwrites the same two keys. The
         * failure and success paths build fresh bundles instead.
         */
        public Bundle bundle;
        public Context context;

        @Override
        public void onProgress(DownloadInfo downloadInfo, long downloaded, long totalSize, boolean isInstantRate) {
            if (this.config.isSendProgress) {
                this.bundle.putInt("download_status", 1);
                // The percentage is truncated to an int. For example, 512 of 2048 bytes gives 0.25
                // * 100 = 25.
                this.bundle.putInt("down_progress", (int) ((((double) downloaded) / ((double) totalSize)) * 100.0d));
                BroadcastUtil.sendBroadcastWithExtras(this.context, this.bundle, "download_app_progress");
            }
        }

        @Override
        public void onFailure(DownloadInfo downloadInfo, String message) {
            if (this.config.isSendFail) {
                Bundle bundle = new Bundle();
                // The library's message is ignored, and the broadcast carries the localized
                // error_download text instead.
                bundle.putString("error_message", this.context.getString(R.string.error_download));
                bundle.putInt("download_status", 3);
                BroadcastUtil.sendBroadcastWithExtras(this.context, bundle, "download_app_progress");
            }
        }

        @Override
        public void onSuccess(DownloadInfo downloadInfo, String message) {
            // A reported success is trusted only if the file is actually present at
            // fileSavePath/fileName.
            File file = new File(downloadInfo.fileSavePath, downloadInfo.fileName);
            if (file.exists()) {
                if (this.config.isSendSuccess) {
                    Bundle bundle = new Bundle();
                    bundle.putString("file_path", file.getPath());
                    bundle.putBoolean("is_wifi", this.config.isWifi);
                    if (!TextUtils.isEmpty(this.config.updateVersionTips)) {
                        bundle.putString("update_version_tips", this.config.updateVersionTips);
                    }
                    bundle.putInt("download_status", 2);
                    BroadcastUtil.sendBroadcastWithExtras(this.context, bundle, "download_app_progress");
                }
            } else if (this.config.isSendFail) {
                Bundle bundle = new Bundle();
                bundle.putInt("download_status", 3);
                BroadcastUtil.sendBroadcastWithExtras(this.context, bundle, "download_app_progress");
            }
        }
    }
}
