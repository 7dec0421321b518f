/*
 * Decides how to offer an app upgrade described by an UpgradeEntity. On Wi-Fi, a non-mandatory
 * upgrade with no cached APK is downloaded silently first; otherwise a dialog is shown at most
 * once a day, unless the upgrade is mandatory or the call is forced. Tapping upgrade goes through
 * downloadIfNeeded to startDownload, which either installs a cached APK at once or downloads one
 * while the dialog's right button shows the percentage. isDownloading, dialog and downloadInfo are
 * shared between these paths and the download callbacks.
 */
package com.dalvebex.android.common.upgrade;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.R;
import com.dalvebex.android.common.framework.device.DeviceInfoManager;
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
import com.talreren.base.util.DeviceUtils;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.util.ToastUtils;
import com.talreren.network.ZANetwork;
import com.talreren.network.fileLoad.callback.IDownloadCallback;
import com.talreren.network.fileLoad.download.entity.DownloadInfo;

/**
 * 应用升级帮助类
 */

public class UpgradeNewHelper {

    public Context context;
    /**
     * Set by startDownload and cleared by either download callback; only downloadIfNeeded checks
     * it before starting a download.
     */
    public boolean isDownloading;
    public CommonDialog dialog;
    public DownloadInfo downloadInfo;
    public UpgradeAppPresenter upgradePresenter;

    public UpgradeNewHelper(Context context) {
        this.context = context;
    }

    public void checkUpgrade(UpgradeEntity entity) {
        if (entity == null || context == null) return;
        downloadInfo = FileLoadUtil.buildDownloadInfo(entity.downloadURL, 4);
        String cachedPath = UpdateAppUtil.getDownloadedApkPath(downloadInfo);
        // A silent download passes the entity, so success reopens the dialog rather than
        // installing. On mobile data, for a mandatory update, or when an APK is already cached,
        // the dialog is shown straight away.
        if (!entity.mustbeupdate && cachedPath == null && DeviceUtils.isWifiConnected(BaseApplication.getAppContext())) {
            //开启静默升级
            downloadIfNeeded(entity.downloadURL, entity);
            return;
        }

        showUpgradeDialog(entity, false);
    }

    public void showUpgradeDialog(UpgradeEntity entity, boolean forceShow) {
        if (entity == null || context == null) return;
        // The last-shown time is kept in preferences; a non-mandatory, unforced call on the same
        // calendar day as that time shows nothing and reports nothing.
        if (entity.mustbeupdate || forceShow || !DateUtils.isSameDay(PreferenceUtil
                .getLong(context, "upgrade_dialog_show", 0L),
                System.currentTimeMillis())) {
            DialogConfig config = new DialogConfig();
            config.setContext(context);
            config.setTitle(context.getString(R.string.upgrade_app_dialog_title));
            config.setLeftBtnText(context.getString(
                    entity.mustbeupdate ? R.string.quit_app : R.string.cancel));
            config.setRightBtnText(context.getString(R.string.upgrade));
            config.setCancelable(false);
            config.setLeftBtnClickListener((dialogInterface, i) -> {
                dismissDialog();
                // Declining a mandatory upgrade cancels any running download and closes every
                // activity.
                if (entity.mustbeupdate) {
                    if (downloadInfo != null) ZANetwork.cancelDownload(downloadInfo);
                    ActivityManager.getInstance().finishAllActivities();
                }
            });
            config.setRightBtnClickListener((dialogInterface, i) -> {
                // A mandatory dialog stays open so its right button can display progress. The null
                // entity means the APK is installed directly once downloaded, and the start toast
                // is shown.
                if (!entity.mustbeupdate) dismissDialog();
                downloadIfNeeded(entity.downloadURL, null);
                AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(116).setAccessPointDesc("")
                        .setExtString1(DeviceInfoManager.getInstance().getSdkVersion()).setExtString2(
                        entity.lastVersion).report();
            });
            // 有版本升级弹窗需求的时候才对config.content赋值
            if (!TextUtils.isEmpty(entity.updateVersionToast))
                config.setContent(entity.updateVersionToast);
            // Any earlier dialog is closed first, so only one is on screen and the field never
            // loses track of a dialog that is showing.
            dismissDialog();

            dialog = ZADialogUtils.createDialog(config).setOuterImageResource(R.drawable.bg_dialog_upgrate)
                    .setContentMargins(0, 35, 0, 0)
                    .setLineVisibility(View.INVISIBLE)
                    .setPrimaryTextMargins(0, 105, 0, 0)
                    .setPrimaryTextBold()
                    .setThirdTextLayoutGravity(Gravity.LEFT)
                    .setThirdTextGravity(Gravity.LEFT)
                    .setThirdTextMargins(25, 12, 25, 15)
                    .setThirdTextColor(R.color.color_666666)
                    .setThirdTextSize(15)
                    .setCloseButtonVisibility(View.INVISIBLE);
            dialog.show();

            // Forced showings do not use up the day's slot, so a normal check later that day may
            // still show the dialog.
            if (!forceShow) {
                PreferenceUtil.save(context, "upgrade_dialog_show",
                        Long.valueOf(System.currentTimeMillis()));
            }
            AccessPointReporter.create().setResourceKey("interestingdate")
                    .setAccessPoint(115).setAccessPointDesc("")
                    .setExtString1(DeviceInfoManager.getInstance().getSdkVersion()).setExtString2(
                    entity.lastVersion).report();
        }
    }

    //开启下载更新APK
    public final void startDownload(String downloadPath, UpgradeEntity entity) {
        downloadInfo = FileLoadUtil.buildDownloadInfo(downloadPath, 4);
        String cachedPath = UpdateAppUtil.getDownloadedApkPath(downloadInfo);
        if (cachedPath != null) {
            //已缓存,直接安装
            UpdateAppUtil.installApk(context, cachedPath);
            return;
        }
        // A cached APK returns before the flag is set, so installing from cache never blocks later
        // downloads.
        isDownloading = true;
        showProgress(0);
        if (null == upgradePresenter)
            upgradePresenter = new UpgradeAppPresenter();
        // A null entity marks a download the user started, which is the only case that shows the
        // toast.
        if (entity == null) {
            ToastUtils.showToast(context, R.string.download_apk_begin_tips);
        }
        upgradePresenter.downloadApp(downloadInfo, new IDownloadCallback() {
            @Override
            public void onProgress(DownloadInfo downloadInfo, long currentBytes,
                    long totalBytes, boolean isDownloading) {
                UpgradeNewHelper.this.onDownloadProgress(currentBytes, totalBytes, isDownloading);
            }

            @Override
            public void onFailure(DownloadInfo downloadInfo, String error) {
                // Clearing the flag lets a later tap retry through downloadIfNeeded.
                isDownloading = false;
                if (dialog != null) {
                    dialog.setRightButtonText("");
                }
            }

            @Override
            public void onSuccess(DownloadInfo downloadInfo, String filePath) {
                isDownloading = false;
                showProgress(100);
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }
                // With an entity this was a silent download, so the user is offered the dialog,
                // still subject to the once-a-day rule. Its upgrade button then goes through
                // startDownload, which installs the file if UpdateAppUtil reports it as cached.
                if (entity != null) {
                    showUpgradeDialog(entity, false);
                } else {
                    UpdateAppUtil.installApk(context, filePath);
                }
            }

        });

    }

    //关闭升级弹窗
    public final void dismissDialog() {
        if (dialog != null) {
            // Nulling the field after dismissal makes later showProgress and onFailure calls skip
            // the old dialog.
            if (dialog.isShowing()) dialog.dismiss();
            dialog = null;
        }
    }

    //下载更新APK
    public final void downloadIfNeeded(String cdnDomain, UpgradeEntity entity) {
        if (TextUtils.isEmpty(cdnDomain)) {
            return;
        }
        if (isDownloading) {
            return;
        }
        startDownload(cdnDomain, entity);
    }

    public final void onDownloadProgress(long currentSize, long totalSize, boolean isFinished) {
        // A true flag forces 100. Otherwise, e.g., 2,500,000 of 10,000,000 bytes gives 25; a zero
        // total gives NaN or infinity, which the clamp below turns into 0 or 100.
        int progress = isFinished ? 100 : (int) ((double) currentSize / (double) totalSize * 100.0);
        progress = Math.max(Math.min(progress, 100), 0);
        showProgress(progress);
    }

    //显示下载进度
    public final void showProgress(int progress) {
        if (dialog != null) {
            String progressText;
            // Only 1 to 99 show a percentage; 0 and below, and exactly 100, set the other literal
            // text.
            if (progress == 100) {
                progressText = "";
            } else if (progress <= 0) {
                progressText = "";
            } else {
                progressText = progress + "%";
            }
            dialog.setRightButtonText(progressText);
        }
    }

    /**
     * 在后台处理已下载的安装包
     */
    public void installCachedApk() {
        // The handling runs inside a UseCase built by UseCaseUtil, and no callback is supplied, so
        // nothing here reacts to its completion.
        UseCaseUtil.createManager()
                .build(new UseCase<Object>() {
                    @Override
                    public Object exe() {
                        UpdateAppUtil.handleCachedApk(context);
                        return null;
                    }
                }).subscribe((Callback<Object>) null);
    }
}
