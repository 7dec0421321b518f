/*
 * Shows the app-upgrade dialog and drives the APK download from it. showDialog builds the dialog.
 * The left button either just dismisses it or, for a mandatory update, cancels any running
 * download and finishes all activities. The right button downloads the APK, writes progress onto
 * its own label and then installs. The current dialog, the download info, the in-progress flag and
 * a lazily created presenter live in fields, so later callbacks act on whichever dialog is
 * current.
 */
package com.dalvebex.android.common.upgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dalvebex.android.common.R;
import com.dalvebex.android.common.framework.usercase.Callback;
import com.dalvebex.android.common.framework.usercase.UseCase;
import com.dalvebex.android.common.framework.usercase.UseCaseUtil;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.upgrade.entity.UpgradeEntity;
import com.dalvebex.android.common.upgrade.presenter.UpgradeAppPresenter;
import com.dalvebex.android.common.upgrade.utils.UpdateAppUtil;
import com.dalvebex.android.common.utils.CommonDialog;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.FileLoadUtil;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.talreren.base.ActivityManager;
import com.talreren.base.util.DateUtils;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.util.ToastUtils;
import com.talreren.network.ZANetwork;
import com.talreren.network.fileLoad.callback.IDownloadCallback;
import com.talreren.network.fileLoad.download.entity.DownloadInfo;

/**
 * 升级帮助类
 */

public class UpgradeHelper {
    private Context context;
    /**
     * Set when a download request starts and cleared on success or failure. While it is true,
     * startDownload ignores further taps.
     */
    private boolean downloading;
    /**
     * The dialog currently on screen, or null. dismissDialog nulls it, so progress arriving after
     * a dismissal changes nothing.
     */
    private CommonDialog dialog;
    /**
     * Holds the latest download attempt so that quitting from a mandatory update can cancel it.
     */
    private DownloadInfo downloadInfo;
    /**
     * Created on the first real download and reused on later ones.
     */
    private UpgradeAppPresenter presenter;

    public UpgradeHelper(Context context) {
        this.context = context;
    }

    public void showDialog(final UpgradeEntity upgradeEntity, boolean forceShow) {
        if (upgradeEntity != null && context != null) {
            //强制更新不受时间间隔限制，提示更新受时间间隔限制
            if (!upgradeEntity.mustbeupdate && !forceShow) {
                // A prompt that is neither mandatory nor forced appears at most once per calendar
                // day. The stored time is compared with now, and 0 is the default when nothing has
                // been stored.
                long preTime = PreferenceUtil.getLong(context, "upgrade_dialog_show", 0L);
                if (DateUtils.isSameDay(preTime, System.currentTimeMillis())) {
                    return;
                }
            }

            DialogConfig dialogConfig = new DialogConfig();
            dialogConfig.setContext(context);
            dialogConfig.setTitle(context.getString(R.string.upgrade_app_dialog_title));
            // For a mandatory update the left button quits the app instead of cancelling.
            dialogConfig.setLeftBtnText(
                    upgradeEntity.mustbeupdate ? context.getString(R.string.quit_app) : context.getString(R.string.cancel));
            dialogConfig.setRightBtnText(context.getString(R.string.upgrade));
            dialogConfig.setCancelable(false);
            dialogConfig.setLeftBtnClickListener((dialog, which) -> onCancelClick(upgradeEntity, dialog, which));
            dialogConfig.setRightBtnClickListener((dialog, which) -> onUpdateClick(upgradeEntity, dialog, which));
            if (!TextUtils.isEmpty(upgradeEntity.updateVersionToast)) {
                dialogConfig.setContent(upgradeEntity.updateVersionToast);
            }
            // Any earlier dialog is closed and dropped first, so this helper never shows two at
            // once and progress goes to the new one.
            dismissDialog();
            dialog = ZADialogUtils.createDialog(dialogConfig)
                    .setOuterImageResource(R.drawable.bg_dialog_upgrate)
                    .setContentMargins(0, 35, 0, 0)
                    .setPrimaryTextGravity(4)
                    .setPrimaryTextMargins(0, 105, 0, 0)
                    .setThirdTextLayoutGravity(3)
                    .setThirdTextGravity(3)
                    .setThirdTextMargins(25, 12, 25, 15)
                    .setThirdTextColor(R.color.color_666666)
                    .setThirdTextSize(15);
            dialog.show();
            // A forced show leaves the daily timestamp alone, so it does not suppress the next
            // unforced prompt that day.
            if (!forceShow) {
                PreferenceUtil.put(context, "upgrade_dialog_show", System.currentTimeMillis());
            }
            // The exposure event is reported on every show, forced or not.
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(115).setAccessPointDesc("升级弹层曝光").report();
        }
    }

    private void onCancelClick(UpgradeEntity upgradeEntity, DialogInterface dialog, int which) {
        // The dialog is closed in both cases; for an optional update that is all that happens.
        dismissDialog();
        if (upgradeEntity.mustbeupdate) {//如果是升级必选，也就是cancel就是退出app，退出时判断如果正在下载，就取消下载
            if (downloadInfo != null) {
                ZANetwork.cancelDownload(downloadInfo);
            }
            ActivityManager.getInstance().finishAllActivities();
        }
    }

    private void onUpdateClick(UpgradeEntity upgradeEntity, DialogInterface dialog, int which) {
        // For a mandatory update the dialog stays open, so its right button can show progress, the
        // retry text and the install label.
        if (!upgradeEntity.mustbeupdate) {
            dismissDialog();
        }
        // Repeated taps while a download runs are absorbed by startDownload.
        startDownload(upgradeEntity.downloadURL);
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(116).setAccessPointDesc("更新按钮点击").report();
    }

    private void startDownload(String downloadUrl) {
        // An empty or null URL does nothing and leaves the button text unchanged.
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        if (downloading) {
            //正在下载
            return;
        }

        downloadApk(downloadUrl);
    }

    /**
     * 下载apk文件
     *
     * @param downloadUrl
     */
    private void downloadApk(String downloadUrl) {
        downloadInfo = FileLoadUtil.buildDownloadInfo(downloadUrl, 4);

        // When a finished APK already exists for this download info, installation starts at once
        // with no request and no progress updates.
        String downloadedPath = UpdateAppUtil.getDownloadedApkPath(downloadInfo);
        if (downloadedPath != null) {
            //如果已存在安装包，直接触发安装
            UpdateAppUtil.installApk(context, downloadedPath);
        } else {
            // The flag is raised before the request is sent, so a second tap during startup is
            // ignored. Progress 0 shows the plain downloading label.
            downloading = true;
            updateProgressText(0);
            if (presenter == null) {
                presenter = new UpgradeAppPresenter();
            }
            ToastUtils.showToast(context, R.string.download_apk_begin_tips);
            presenter.downloadApp(downloadInfo, new IDownloadCallback() {
                @Override
                public void onProgress(DownloadInfo downloadInfo, long current, long total, boolean done) {
                    onDownloadProgress(current, total, done);
                }

                @Override
                public void onSuccess(DownloadInfo downloadInfo, String downloadedFile) {
                    // The flag is cleared before the empty-path check, so a retry is still
                    // possible when no file comes back. Progress 100 switches the label to
                    // install.
                    downloading = false;
                    updateProgressText(100);
                    if (TextUtils.isEmpty(downloadedFile)) {
                        return;
                    }

                    UpdateAppUtil.installApk(context, downloadedFile);
                }

                @Override
                public void onFailure(DownloadInfo downloadInfo, String msg) {
                    // Clearing the flag lets the next right-button tap start the download again,
                    // under the retry label.
                    downloading = false;
                    if (dialog != null) {
                        dialog.setRightButtonText("失败重试");
                    }
                }
            });
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = null;
        }
    }

    private void onDownloadProgress(long current, long total, boolean done) {
        int percent;

        if (done) {
            percent = 100;
        } else {
            // For example, 3,000,000 of 12,000,000 gives 25. With a total of 0 the double division
            // becomes Infinity, which casts to Integer.MAX_VALUE and clamps to 100, or NaN, which
            // casts to 0. A negative total clamps to 0.
            percent = (int) (100 * ((double) current / total));
            percent = Math.max(Math.min(percent, 100), 0);
        }
        updateProgressText(percent);
    }

    private void updateProgressText(int value) {
        if (dialog != null) {
            String text = "下载中...";
            // 100 shows the install label, 1 to 99 show the downloading label with the percentage
            // (42 gives "...42%"), and 0 shows the plain downloading label.
            if (value == 100) {
                text = "安装";
            } else if (value > 0) {
                text = "下载中..." + value + "%";
            }

            dialog.setRightButtonText(text);
        }
    }

    public void deleteOldApks() {
        // The deletion runs as a use case with a null callback, so nothing here learns whether it
        // succeeded.
        UseCaseUtil.createManager().build(new UseCase<Object>() {
            @Override
            public Object exe() {
                UpdateAppUtil.deleteOldApks(context);
                return null;
            }
        }).subscribe((Callback<Object>) null);
    }

}
