/*
 * Sends a one-time app-open report and remembers its success in a preference flag.
 */
package com.dalvebex.android.login.presenter;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.login.api.LoginService;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.network.ZANetwork;

public class LoginMainPresenter {

    public static void recordAppOpen() {
        boolean isNotFirst = PreferenceUtil.getBoolean(BaseApplication.getAppContext(),
            "isNotFirst", false);
        // The flag is set only in onSuccess, so a failed report is sent again on the next call.
        if (isNotFirst == false) {
            LoginService service = ZANetwork.createService(LoginService.class);
            // The method is static and has no view, so the request is given no lifecycle provider.
            ZANetwork.getRequestManager((LifecycleProvider) null)
                .request(service.appRecord(1))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(ZAResponse<ZAResponse.Data> response) {
                        PreferenceUtil.saveValue(
                            BaseApplication.getAppContext(),
                            "isNotFirst",
                            true);
                    }

                    // These empty overrides replace the base callback's error handling; a failure
                    // just leaves the flag unset.
                    @Override
                    public void showErrorMessage(String errorCode, String errorMessage) {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
        }
    }
}
