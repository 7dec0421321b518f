/*
 * Shows the app upgrade dialog and drives downloading or installing the APK from it. showUpgrade
 * builds a dialog whose buttons depend on whether the update is forced and whether the APK is
 * already on disk. The right button passes a storage permission check, then installOrDownloadApk
 * installs a found file or asks the lazily created presenter to download it. Progress then arrives
 * through downloadAppSuccess, which rewrites the right button of the dialog field, so showUpgrade
 * must have run first. The show time is stored so optional upgrades appear once per day by
 * DateUtils.isSameDay.
 */
package com.dalvebex.android.common.upgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.R;
import com.dalvebex.android.common.upgrade.contract.IUpgradeContract;
import com.dalvebex.android.common.upgrade.entity.UpgradeEntity;
import com.dalvebex.android.common.upgrade.presenter.UpgradeAppPresenter;
import com.dalvebex.android.common.upgrade.utils.UpdateAppUtil;
import com.dalvebex.android.common.utils.CommonDialog;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.FileLoadUtil;
import com.dalvebex.android.common.utils.PermissionUtil;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.talreren.base.ActivityManager;
import com.talreren.base.frame.view.BaseViewProxy;
import com.talreren.base.util.DateUtils;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.util.ToastUtils;
import com.talreren.network.fileLoad.download.entity.DownloadInfo;
import com.talreren.permission.util.Utils;

public class UpgradeManager extends BaseViewProxy implements IUpgradeContract.IView {
    private UpgradeAppPresenter presenter;
    private CommonDialog dialog;

    @Override
    public void onUpgradeFinished() {

    }

    @Override
    public void showUpgrade(UpgradeEntity entity, boolean mustbeupdate) {
        // Returns when there is no entity or when the mustbeupdate argument is true; the entity's
        // own mustbeupdate field decides forced mode below.
        if (entity == null || mustbeupdate) return;
        // Forced updates skip the daily limit; optional ones show only when the stored time is on
        // a different day.
        if (!entity.mustbeupdate && !shouldShowUpgradeDialog(getContext())) return;
        DialogConfig config = new DialogConfig();
        config.setContext(getContext());
        config.setTitle(getContext().getString(R.string.upgrade_app_dialog_title));
        config.setContent(entity.updateVersionToast);
        if (entity.mustbeupdate) {
            //强制升级
            config.setLeftBtnText(getContext().getString(R.string.quit_app));
        } else {
            //取消
            config.setLeftBtnText(getContext().getString(R.string.cancel));
        }
        // Checking the disk first lets the right button say install instead of upgrade;
        // installOrDownloadApk repeats the same check at click time.
        if (hasDownloadedApk(entity.downloadURL)) {
            //已经下载过，跳转安装界面
            config.setRightBtnText(getContext().getString(R.string.download_success_go2_install));
        } else {
            //升级
            config.setRightBtnText(getContext().getString(R.string.upgrade));
        }
        // Both listeners capture the entity so the handlers know whether the update is forced and
        // which URL to use.
        config.setLeftBtnClickListener((di, i) -> onQuitDialogClick(entity, di, i));
        config.setRightBtnClickListener((di, i) -> UpgradeManager.this.onUpdateDialogClick(entity, di, i));
        dialog = ZADialogUtils.createDialog(config);
        // A forced dialog cannot be cancelled, leaving only quitting or upgrading.
        if (entity.mustbeupdate) {
            dialog.setCloseButtonVisibility(4);
            //强制升级的dialog点击外部不消失并且不可取消
            dialog.setCancelable(false);
        } else {
            dialog.setCloseButtonVisibility(0);
            //不强制升级的弹框可以取消
            dialog.setCancelable(true);
        }
        dialog.show();
        // Saved after showing, so shouldShowUpgradeDialog blocks further optional dialogs for the
        // rest of that day.
        PreferenceUtil.putValue(BaseApplication.getContext(), "show_upgrade_dialog", System.currentTimeMillis());
    }

    /**
     * 放弃升级
     */
    private static void onQuitDialogClick(UpgradeEntity entity, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (entity.mustbeupdate) {
            //强制更新，放弃升级直接关闭app
            ActivityManager.getInstance().finishAllActivities();
        }
    }

    /**
     * 点击升级按钮
     */
    private void onUpdateDialogClick(UpgradeEntity entity, DialogInterface dialog, int which) {
        // The dialog is not dismissed here; it stays open so download progress can be shown on its
        // right button.
        startDownload(entity.downloadURL);
    }

    private void startDownload(String url) {
        // A null or empty URL does nothing, so the click is silently ignored.
        if (TextUtils.isEmpty(url)) return;
        if (!PermissionUtil.hasStoragePermission(getContext())) {
            // Without permission the work is deferred to the grant callback; a denial drops the
            // request.
            PermissionUtil.requestStoragePermission(Utils.findActivity(getContext()), false, new PermissionUtil.PermissionCallback() {
                @Override
                public void onGrand() {
                    //同意写入SD卡权限之后，可以进行下载
                    installOrDownloadApk(url);
                }

                @Override
                public void onDenied() {
                    //do nothing
                }
            });
        } else {
            installOrDownloadApk(url);
        }
    }

    /**
     * 触发下载逻辑：可跳转安装界面，或触发apk下载
     */
    private void installOrDownloadApk(String url) {
        // Built with the same arguments as hasDownloadedApk so both checks look up the same local
        // file.
        DownloadInfo downloadInfo = FileLoadUtil.buildDownloadInfo(url, 4);
        String filePath = UpdateAppUtil.getDownloadedApkPath(downloadInfo);
        if (filePath != null) {
            //可直接跳转安装界面
            UpdateAppUtil.installApk(getContext(), filePath);
        } else {
            //触发下载或者是保存服务器传送过来的apk信息
            if (presenter == null) {
                // Created on the first download and reused after, so later clicks go through one
                // presenter.
                presenter = new UpgradeAppPresenter();
            }
            ToastUtils.showToast(getContext(), R.string.download_apk_begin_tips);
            UpgradeAppPresenter.ConfigTag option = new UpgradeAppPresenter.ConfigTag(false, true, true, true, true);
            presenter.downloadApk(getContext(), downloadInfo, option);
        }
    }

    /**
     * 检查本地是否已有下载好的apk
     */
    private boolean hasDownloadedApk(String url) {
        DownloadInfo downloadInfo = FileLoadUtil.buildDownloadInfo(url, 4);
        return UpdateAppUtil.getDownloadedApkPath(downloadInfo) != null;
    }

    /**
     * Protected, so instances are made inside this package or by subclasses.
     */
    protected UpgradeManager() {
        super(null);
    }

    /**
     * 下载回来，出现弹框，提示用户进行安装
     */
    public void downloadAppSuccess(Bundle bundle) {
        if (bundle == null) return;
        // Branches on download_status: 2 installs the file at file_path, 1 shows down_progress on
        // a disabled button, 3 re-enables it with re-download text; other values change nothing.
        int downloadStatus = bundle.getInt("download_status");
        //检测是否下载成功
        if (downloadStatus == 2) {
            String filePath = bundle.getString("file_path");
            if (!TextUtils.isEmpty(filePath)) {
                // Re-enables the button that progress updates disabled, then opens the installer
                // at once.
                dialog.setRightButtonText(getContext().getString(R.string.download_success_go2_install));
                dialog.rightButton.setEnabled(true);
                UpdateAppUtil.installApk(getContext(), filePath);
            }
        } else if (downloadStatus == 1) {
            int downloadProgress = bundle.getInt("down_progress");
            // E.g. progress 45 fills the have_download string with 45; the disabled button stops a
            // second download from starting meanwhile.
            dialog.setRightButtonText(getContext().getString(R.string.have_download, downloadProgress));
            dialog.rightButton.setEnabled(false);
        } else if (downloadStatus == 3) {
            dialog.setRightButtonText(getContext().getString(R.string.re_download));
            dialog.rightButton.setEnabled(true);
        }
    }

    /**
     * 每天弹出一次升级弹框
     */
    public static boolean shouldShowUpgradeDialog(Context context) {
        // Defaults to 0 when never saved; e.g. on a first run the epoch and today are different
        // days, so this returns true.
        long lastTime = PreferenceUtil.getLongValue(context, "show_upgrade_dialog", 0L);
        return !DateUtils.isSameDay(lastTime, System.currentTimeMillis());
    }

}
