/*
 * Sends the logout request and reports its outcome to the view. The constructor builds the service
 * proxy, and logout() sends the call through a request manager taken from the view's lifecycle
 * provider. On success, loading is hidden and then success is signalled. A server-reported error
 * passes its message to the view before loading is hidden. A thrown error gets the callback's
 * default handling and then only hides loading.
 */
package com.dalvebex.android.mine.setting.presenter;

import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.mine.setting.contract.ILoginOutContract;
import com.dalvebex.android.mine.setting.service.LoginOutService;
import com.talreren.network.ZANetwork;

import org.jetbrains.annotations.NotNull;

public class LoginOutPresenter implements ILoginOutContract.IPresenter {

    public ILoginOutContract.IView view;

    public LoginOutService service;

    public LoginOutPresenter(ILoginOutContract.IView view) {
        this.view = view;
        this.service = ZANetwork.createService(LoginOutService.class);
    }

    /**
     * 退出登录
     */
    public void logout() {
        // view must be non-null here because its lifecycle provider is read before any check. The
        // callbacks check again because view is a public field that can be cleared before the
        // response arrives.
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.loginOut())
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(@NotNull ZAResponse<ZAResponse.Data> response) {
                        if (view != null) {
                            view.dismissLoading();
                            view.onLoginOutSucceeded();
                        }
                    }

                    @Override
                    public void showErrorMessage(String code, String message) {
                        if (view != null) {
                            view.onLoginOutFailed(message);
                            view.dismissLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) {
                            view.dismissLoading();
                        }
                    }
                });
    }

}
