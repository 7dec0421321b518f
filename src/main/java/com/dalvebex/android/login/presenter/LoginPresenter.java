/*
 * Runs the login and phone-binding requests and turns each reply into view callbacks. The three
 * logins (SMS code, one-key token and WeChat) share one pattern: save the user id through the
 * model, then branch on accountExist. If true, the login finishes and a success report is sent.
 * Otherwise the profile switches are stored and the tokens go to the view for the next step. The
 * two bind calls only report success or error. Every outcome of every request ends with
 * hideLoading when a view is present.
 */
package com.dalvebex.android.login.presenter;

import com.dalvebex.android.common.framework.network.CookieManager;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.AccountTool;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.login.api.LoginService;
import com.dalvebex.android.login.contract.ILoginContract;
import com.dalvebex.android.login.entity.LoginEntity;
import com.dalvebex.android.login.entity.OneKeyLoginData;
import com.dalvebex.android.login.entity.ProfileSwitchEntity;
import com.dalvebex.android.login.model.LoginModel;
import com.talreren.base.frame.view.BaseView;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.util.StringUtils;
import com.talreren.im.utils.JsonUtils;
import com.talreren.network.ZANetwork;

public class LoginPresenter implements ILoginContract.IPresenter {

    /**
     * Only weChatLogin checks this for null; its callbacks then skip all view work.
     */
    public ILoginContract.IView mView;
    public LoginService mLoginService;
    public ILoginContract.IModel mModel;

    /**
     * The model is a LoginModel, so saveLoginInfo writes the user id to AccountManager.
     */
    public LoginPresenter(ILoginContract.IView view) {
        this.mView = view;
        mModel = new LoginModel();
        mLoginService = ZANetwork.createService(LoginService.class);
    }

    /**
     * 征婚手机身份登录
     */
    public void loginByIdentifyCode(final String phone, String identifyCode, String checkStageToken) {
        // An invalid number ends the call at once, clearing loading without sending any request.
        if (!ZAUtils.checkPhoneNumber(phone)) {
            mView.hideLoading();
            return;
        }
        ZANetwork.getRequestManager(mView.getLifecycleProvider())
                .request(mLoginService.identityLogin(phone, identifyCode, checkStageToken))
                .callback(new ZANetworkCallback<ZAResponse<LoginEntity>>() {
                    @Override
                    public void onSuccess(ZAResponse<LoginEntity> response) {
                        // The account and the token time are saved before the reply is examined,
                        // so they are kept even for a new account.
                        saveAccount(phone);
                        // LoginModel's saveLoginInfo returns at once on null data.
                        mModel.saveLoginInfo(response.data);
                        if (response != null && response.data != null) {
                            if (response.data.accountExist) {
                                mView.onLoginSuccess();
                                // Success report; extInt1 marks the path: 1 here for the SMS code,
                                // 2 for one-key and 0 for WeChat.
                                AccessPointReporter.create()
                                        .setResourceKey("interestingdate")
                                        .setAccessPoint(241)
                                        .setAccessPointDesc("\u767b\u5f55\u6210\u529f\u7ed3\u679c\u4e0a\u62a5")
                                        .setExtInt1(1)
                                        .setExtString1(CookieManager.getUsc())
                                        .reportImmediately();
                            } else {
                                // The switches are stored before the view is told, so they are
                                // already in preferences when showProfileSwitch runs.
                                saveProfileSwitches(response);
                                mView.showProfileSwitch(response.data.temporaryToken, response.data.switches);
                            }
                        }
                        mView.hideLoading();
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String errorMessage) {
                        // Server-reported failures go to onLoginError; transport errors take
                        // onError and get only the base handling.
                        mView.onLoginError(errorCode, errorMessage);
                        mView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        mView.hideLoading();
                    }
                });
    }

    /**
     * Unlike the SMS path, there is no phone check and no saveAccount. from is sent to the server
     * and comes back through onOneKeyLoginError on a server error.
     */
    public void oneKeyLogin(OneKeyLoginData data, String stageToken, final int from) {
        ZANetwork.getRequestManager(mView.getLifecycleProvider())
                .request(mLoginService.oneKeyLogin(data.appId, data.version, data.token, stageToken, from))
                .callback(new ZANetworkCallback<ZAResponse<LoginEntity>>() {
                    @Override
                    public void onSuccess(ZAResponse<LoginEntity> response) {
                        mModel.saveLoginInfo(response.data);
                        if (response != null && response.data != null) {
                            if (response.data.accountExist) {
                                mView.onLoginSuccess();
                                AccessPointReporter.create()
                                        .setResourceKey("interestingdate")
                                        .setAccessPoint(241)
                                        .setAccessPointDesc("\u767b\u5f55\u6210\u529f\u7ed3\u679c\u4e0a\u62a5")
                                        .setExtInt1(2)
                                        .setExtString1(CookieManager.getUsc())
                                        .reportImmediately();
                            } else {
                                saveProfileSwitches(response);
                                mView.showProfileSwitch(response.data.temporaryToken, response.data.switches);
                            }
                        }
                        mView.hideLoading();
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String errorMessage) {
                        mView.onOneKeyLoginError(from, errorCode, errorMessage);
                        mView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        mView.hideLoading();
                    }
                });
    }

    /**
     * Requires response.data to be non-null, which both callers check. Null switches write
     * nothing, so any earlier saved value stays.
     */
    public final void saveProfileSwitches(ZAResponse<LoginEntity> response) {
        ProfileSwitchEntity switches = response.data.switches;
        if (switches != null) {
            PreferenceUtil.saveValue(mView.getContext(), "fill_profile_switches", JsonUtils.toJson(switches));
        }
    }

    /**
     * Binding success is reported through onLoginSuccess and errors through onLoginError, as in
     * the SMS login.
     */
    public void mobileBind(String phone, String identifyCode) {
        if (!ZAUtils.checkPhoneNumber(phone)) {
            mView.hideLoading();
            return;
        }
        ZANetwork.getRequestManager(mView.getLifecycleProvider()).request(mLoginService.mobileBind(phone, identifyCode))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(ZAResponse<ZAResponse.Data> response) {
                        // Bind replies carry no account data, so nothing is saved through the
                        // model.
                        mView.onLoginSuccess();
                        mView.hideLoading();
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String errorMessage) {
                        mView.onLoginError(errorCode, errorMessage);
                        mView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        mView.hideLoading();
                    }
                });
    }

    public void oneKeyMobileBind(OneKeyLoginData data, String stageToken, int from) {
        ZANetwork.getRequestManager(mView.getLifecycleProvider())
                .request(mLoginService.oneKeyMobileBind(data.appId, data.version, data.token, stageToken, from))
                .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    @Override
                    public void onSuccess(ZAResponse<ZAResponse.Data> response) {
                        mView.onLoginSuccess();
                        mView.hideLoading();
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String errorMessage) {
                        mView.onOneKeyMobileBindError(errorCode, errorMessage);
                        mView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Transport errors skip the base handling and reach the view as
                        // onOneKeyMobileBindError with a null code and message, so the view must
                        // accept nulls.
                        mView.onOneKeyMobileBindError(null, null);
                        mView.hideLoading();
                    }
                });
    }


    /**
     * 微信登录
     */
    public void weChatLogin(final String accessToken, final String openId, final int loginType) {
        // The view may be null here, in which case the request gets no lifecycle provider.
        // notCreateAccount is always sent as true, and a missing account comes back as
        // accountExist false.
        BaseView view = mView;
        ZANetwork.getRequestManager(view == null ? null : view.getLifecycleProvider())
                .request(mLoginService.weChatLogin(accessToken, openId, true))
                .callback(new ZANetworkCallback<ZAResponse<LoginEntity>>() {
                    @Override
                    public void onSuccess(ZAResponse<LoginEntity> response) {
                        // The user id is saved even when the view is gone; only the view work is
                        // skipped.
                        mModel.saveLoginInfo(response.data);
                        if (mView == null) {
                            return;
                        }
                        // The WeChat token, openId and login type are stored only on a successful
                        // reply.
                        AccountTool.saveLoginInfo(accessToken, openId, loginType);
                        if (response != null && response.data != null) {
                            if (response.data.accountExist) {
                                mView.onLoginSuccess();
                                AccessPointReporter.create()
                                        .setResourceKey("interestingdate")
                                        .setAccessPoint(241)
                                        .setAccessPointDesc("\u767b\u5f55\u6210\u529f\u7ed3\u679c\u4e0a\u62a5")
                                        .setExtInt1(0)
                                        .setExtString1(CookieManager.getUsc())
                                        .reportImmediately();
                            } else {
                                saveProfileSwitches(response);
                                // Unlike the other two logins, new WeChat users go to the
                                // authorization step, which also receives stageToken, and a second
                                // report is sent.
                                mView.showNewUserAuthorization(response.data.stageToken, response.data.temporaryToken, loginType, response.data.switches);
                                AccessPointReporter.create()
                                        .setResourceKey("interestingdate")
                                        .setAccessPoint(239)
                                        .setAccessPointDesc("\u65b0\u7528\u6237\u6388\u6743toast")
                                        .reportImmediately();
                            }
                        }
                        mView.hideLoading();
                    }

                    @Override
                    public void showErrorMessage(String errorCode, String errorMessage) {
                        if (mView == null) {
                            return;
                        }
                        mView.hideLoading();
                        // Only -980106 takes the invalid-token path; every other code, including
                        // an empty one, goes to onWeChatLoginError.
                        if (!StringUtils.isEmpty(errorCode) && "-980106".equals(errorCode)) {
                            // invalidToken
                            // 清除存储在本地的微信信息
                            AccountTool.saveLoginInfo("", "", -1);
                            mView.onInvalidToken();
                        } else {
                            mView.onWeChatLoginError(errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (mView == null) {
                            return;
                        }
                        // The base handling runs only while a view is present.
                        super.onError(throwable);
                        mView.hideLoading();
                    }
                });
    }

    /**
     * Called only by the SMS-code login after a successful reply; it stamps the token update time
     * with the current clock.
     */
    public final void saveAccount(String phone) {
        AccountTool.setAccount(phone);
        // 记录登录时间戳
        AccountTool.setTokenUpdateTime(System.currentTimeMillis());
    }
}
