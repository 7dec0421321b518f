/*
 * Runs the app version check and tracks whether the user has seen the newest version.
 * requestUpgradeInfo fetches an UpgradeEntity and hands it to applyUpgradeInfo, which shows it in
 * the view, stores lastVersion under latest_version and broadcasts a red-dot refresh. Each of the
 * three request callbacks then calls onUpgradeFinished when a view is set. hasUnreadUpgrade and
 * markLatestVersionClicked compare that stored value with latest_version_clicked, and
 * isCurrentVersionNewer compares dotted version strings numerically.
 */
package com.dalvebex.android.common.upgrade.presenter;

import android.text.TextUtils;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.device.DeviceInfoManager;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.upgrade.api.UpgradeService;
import com.dalvebex.android.common.upgrade.contract.IUpgradeContract;
import com.dalvebex.android.common.upgrade.entity.UpgradeEntity;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.util.StringUtils;
import com.talreren.network.ZANetwork;

import io.reactivex.Observable;

public class UpgradePresenter {

    public IUpgradeContract.IView view;

    public UpgradeService service;

    public UpgradePresenter(IUpgradeContract.IView view) {
        this.view = view;

        // The Retrofit service is created once per presenter and reused for every request.
        service = ZANetwork.createService(UpgradeService.class);
    }

    public void requestUpgradeInfo() {
        Observable<ZAResponse<UpgradeEntity>> observable = service.getUpgradeInfo();
        // getLifecycleProvider is called on view directly, so a view must be set when the request
        // starts. The callbacks below check view for null.
        ZANetwork.getRequestManager(view.getLifecycleProvider())
            .request(observable)
            .callback(new ZANetworkCallback<ZAResponse<UpgradeEntity>>() {

                @Override
                public void onError(Throwable e) {
                    if (view != null) {
                        view.onUpgradeFinished();
                    }
                }

                @Override
                public void onSuccess(ZAResponse<UpgradeEntity> response) {
                    // applyUpgradeInfo ignores a null data field, but onUpgradeFinished still
                    // follows.
                    UpgradeEntity entity = response.data;
                    applyUpgradeInfo(entity);

                    if (view != null) {
                        view.onUpgradeFinished();
                    }
                }

                @Override
                public void showErrorMessage(String code, String message) {
                    if (view != null) {
                        view.onUpgradeFinished();
                    }
                }

            });
    }

    public final void applyUpgradeInfo(UpgradeEntity entity) {
        if (entity == null) {
            return;
        }

        if (view != null) {
            // The second argument is true when the installed version is equal, newer or cannot be
            // compared. It is false only when lastVersion is numerically higher.
            view.showUpgrade(entity, isCurrentVersionNewer(entity.lastVersion));
        }

        // The value is stored before the broadcast, so anything that calls hasUnreadUpgrade in
        // response reads the new value.
        PreferenceUtil.put(BaseApplication.getAppContext(), "latest_version", entity.lastVersion);

        BroadcastUtil.sendBroadcast(BaseApplication.getAppContext(), "update_mine_tab_red_dot");
    }

    /**
     * Returns true only when a latest version has been stored, it differs from the version last
     * marked as clicked, and it is higher than the installed version.
     */
    public static boolean hasUnreadUpgrade() {
        String latestVersion = PreferenceUtil.getString(BaseApplication.getAppContext(), "latest_version", "");
        String clickedVersion = PreferenceUtil.getString(BaseApplication.getAppContext(), "latest_version_clicked", "");

        if (TextUtils.isEmpty(latestVersion)
            || TextUtils.equals(latestVersion, clickedVersion)
            || isCurrentVersionNewer(latestVersion)) {
            return false;
        }

        return true;
    }

    /**
     * Copies the stored latest_version into latest_version_clicked, so hasUnreadUpgrade returns
     * false until a different version is stored.
     */
    public static void markLatestVersionClicked() {
        String latestVersion = PreferenceUtil.getString(BaseApplication.getAppContext(), "latest_version", "");
        PreferenceUtil.put(BaseApplication.getAppContext(), "latest_version_clicked", latestVersion);
    }

    /**
     * 仅当最新版本高于当前版本时返回false,其他情况返回true
     */
    public static boolean isCurrentVersionNewer(String latestVersion) {
        // The installed version comes from DeviceInfoManager.getSdkVersion. If either string is
        // empty, the method reports true.
        String currentVersion = DeviceInfoManager.getInstance().getSdkVersion();
        if (StringUtils.isEmpty(latestVersion) || StringUtils.isEmpty(currentVersion)) {
            return true;
        }

        // Parts are compared left to right as integers, and a missing part counts as 0. Current
        // 2.3 against latest 2.10: 2 equals 2, then 3 < 10, so it returns false. Current 2.3
        // against 2.3.0 ends equal, so it returns true.
        String[] halfCurrentVersion = currentVersion.split("\\.");
        String[] halfLatestVersion = latestVersion.split("\\.");
        try {
            for (int i = 0, len = maxLength(halfCurrentVersion, halfLatestVersion); i < len; i++) {
                int h1 = halfCurrentVersion.length >= i + 1 ? Integer.valueOf(halfCurrentVersion[i]) : 0;
                int h2 = halfLatestVersion.length >= i + 1 ? Integer.valueOf(halfLatestVersion[i]) : 0;
                if (h1 != h2) {
                    return h1 > h2;
                }
            }
        } catch (NumberFormatException e) {
            // A non-numeric part throws NumberFormatException, which is logged and falls through
            // to return true.
            e.printStackTrace();
        }
        return true;
    }

    public static int maxLength(String[] first, String[] second) {
        return first.length > second.length ? first.length : second.length;
    }
}
