package com.dalvebex.android.common.upgrade.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalvebex.android.common.R;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.network.fileLoad.callback.IDownloadCallback;
import com.talreren.network.fileLoad.download.entity.DownloadInfo;

import java.io.File;

/**
 * config, bundle and context must all be set before the download starts; every callback
 * dereferences them without a null check. All events go to the "download_app_progress" broadcast,
 * with download_status 1 for progress, 2 for success and 3 for failure.
 */
public class UpgradeAppPresenter$1 implements IDownloadCallback {
    public UpgradeAppPresenter.ConfigTag config;
    public Bundle bundle;
    public Context context;

    @Override
    public void onProgress(DownloadInfo downloadInfo, long downloaded, long totalSize, boolean isInstantRate) {
        if (this.config.isSendProgress) {
            // The same bundle instance is reused and overwritten on every progress tick.
            this.bundle.putInt("download_status", 1);
            // Percent of bytes done, truncated. For example, 512 of 2048 gives 25. A totalSize of
            // 0 gives NaN (cast to 0) or Infinity (cast to Integer.MAX_VALUE).
            this.bundle.putInt("down_progress", (int) ((((double) downloaded) / ((double) totalSize)) * 100.0d));
            BroadcastUtil.sendBroadcastWithExtras(this.context, this.bundle, "download_app_progress");
        }
    }

    @Override
    public void onFailure(DownloadInfo downloadInfo, String message) {
        if (this.config.isSendFail) {
            Bundle bundle = new Bundle();
            // The failure broadcast carries a localized text rather than the download layer's
            // message.
            bundle.putString("error_message", this.context.getString(R.string.error_download));
            bundle.putInt("download_status", 3);
            BroadcastUtil.sendBroadcastWithExtras(this.context, bundle, "download_app_progress");
        }
    }

    @Override
    public void onSuccess(DownloadInfo downloadInfo, String message) {
        File file = new File(downloadInfo.fileSavePath, downloadInfo.fileName);
        if (file.exists()) {
            if (this.config.isSendSuccess) {
                Bundle bundle = new Bundle();
                bundle.putString("file_path", file.getPath());
                bundle.putBoolean("is_wifi", this.config.isWifi);
                // update_version_tips is only added when non-empty, so receivers must handle its
                // absence.
                if (!TextUtils.isEmpty(this.config.updateVersionTips)) {
                    bundle.putString("update_version_tips", this.config.updateVersionTips);
                }
                bundle.putInt("download_status", 2);
                BroadcastUtil.sendBroadcastWithExtras(this.context, bundle, "download_app_progress");
            }
        } else if (this.config.isSendFail) {
            Bundle bundle2 = new Bundle();
            bundle2.putInt("download_status", 3);
            BroadcastUtil.sendBroadcastWithExtras(this.context, bundle2, "download_app_progress");
        }
    }
}
