/*
 * Fetches the app configuration from the server and stores it on the account manager and as
 * persisted JSON. fetchAppConfig is a background refresh that broadcasts "app_config_update" on
 * success. fetchAppConfigAndEnter instead marks first login, opens the main screen, logs in to IM
 * and push, and tags crash reports with the config's userId. Every outcome of
 * fetchAppConfigAndEnter ends by telling the view to hide loading, and failures show an error
 * message first. The view may be null, and each use of it is checked.
 */
package com.dalvebex.android.splash.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.entity.AppConfigEntity;
import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.utils.AccountTool;
import com.dalvebex.android.common.utils.DebugUtils;
import com.dalvebex.android.splash.api.AppConfigService;
import com.dalvebex.android.splash.contract.ISplashContract;
import com.tencent.bugly.crashreport.CrashReport;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.network.ZANetwork;
import com.talreren.push.ZAPush;

import io.reactivex.Observable;

public class AppConfigPresenter {

    /**
     * Receives loading and error callbacks; may be null, so each call through it is guarded.
     */
    public ISplashContract.AppConfigView view;
    public static final String TAG = "AppConfigPresenter";

    public AppConfigPresenter(ISplashContract.AppConfigView appConfigView) {
        view = appConfigView;
    }

    /**
     * Ends the view's loading state, and does nothing when no view was given.
     */
    public final void notifyConfigFinished() {
        if (view != null)
            view.hideLoading();
    }

    /**
     * Refreshes the config without navigating. Only a non-null data payload is stored, and
     * failures get only the base callback's default handling, with no view update.
     */
    public void fetchAppConfig() {
        Observable<ZAResponse<AppConfigEntity>> appConfigObservable = ZANetwork.createService(
                AppConfigService.class).getAppConfig();
        ZANetwork.getRequestManager(null)
                .request(appConfigObservable)
                .callback(new ZANetworkCallback<ZAResponse<AppConfigEntity>>() {
                    @Override
                    public void onSuccess(ZAResponse<AppConfigEntity> response) {
                        if (response.data != null) {
                            // The config is stored in memory and as Gson JSON before the
                            // broadcast, so the new config is already saved when the broadcast
                            // goes out.
                            AccountManager.getInstance().setAppConfig(response.data);
                            AccountTool.setAppConfigData(new Gson().toJson(response.data));
                            BroadcastUtil.sendBroadcast(BaseApplication.getAppContext(), "app_config_update");
                        }
                    }

                    @Override
                    public void showErrorMessage(String code, String message) {
                        super.showErrorMessage(code, message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Tags crash reports sent through Bugly with the user id as a decimal string.
     */
    public final void setCrashUserId(final long userId) {
        CrashReport.setUserId(String.valueOf(userId));
    }

    /**
     * Entry path after splash. With usable config it opens the main activity. With null data, a
     * server error or a thrown error, it shows an error and only ends loading, without navigating.
     */
    public void fetchAppConfigAndEnter(final Activity activity) {
        Observable<ZAResponse<AppConfigEntity>> appConfigObservable = ZANetwork.createService(
                AppConfigService.class).getAppConfig();

        ZANetwork.getRequestManager((LifecycleProvider) null)
                .request(appConfigObservable)
                .callback(new ZANetworkCallback<ZAResponse<AppConfigEntity>>() {
                    @Override
                    public void onSuccess(ZAResponse<AppConfigEntity> response) {
                        if (response.data != null) {
                            // The first-login flag is set alongside the config, and
                            // SplashPresenter needs both to choose home over login.
                            AccountManager.getInstance().setFirstLogin(true);
                            AccountManager.getInstance().setAppConfig(response.data);
                            AccountTool.setAppConfigData(new Gson().toJson(response.data));
                            // Loading ends before navigating, and then IM, push and crash tagging
                            // use the config's userId. For example, userId 0 skips IM and push but
                            // is still set as crash id "0".
                            notifyConfigFinished();
                            ActivitySwitchUtils.openMainActivity(activity);
                            loginImAndPush(response.data.userId); // 登录IM和推送
                            setCrashUserId(response.data.userId);
                        } else {
                            // This path shows an error and then calls notifyConfigFinished.
                            if (view != null) {
                                view.showError("请求失败");
                            }
                            notifyConfigFinished();
                        }
                    }

                    @Override
                    public void showErrorMessage(String code, String message) {
                        super.showErrorMessage(code, message);
                        if (view != null) {
                            view.showError(code);
                        }
                        notifyConfigFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            // A thrown error reaches the view as an empty message.
                            view.showError("");
                        }
                        notifyConfigFinished();
                    }
                });
    }

    /**
     * 登录IM和推送
     */
    public final void loginImAndPush(final long userId) {
        // Ids of zero or below are logged and skipped, so neither the push alias nor the IM login
        // happens for them.
        if (userId <= 0) {
            DebugUtils.logMessage(TAG, "登录IM和推送失败，用户Id异常：" + userId);
            return;
        }
        // The push alias is the decimal user id, and it is bound before the IM login.
        ZAPush.getPushManager().bindAlias(BaseApplication.getAppContext(),
                String.valueOf(userId));
        ZAIM.login(userId);
    }
}
