/*
 * Shared base for the login screens. It runs WeChat authorization through ShareTools and passes
 * the returned token, user ID and gender to LoginPresenter. It then handles the presenter
 * callbacks by showing a forbid dialog, showing toasts, or routing to phone binding, one-key auth
 * or registration. shareListener reports each authorization outcome and posts a message code (2,
 * 3, 4 or 5) to mHandler, and handleMessage turns that code into a toast. init must run before any
 * callback arrives, because it reads loginType and creates both presenters; startWechatLogin
 * creates the presenter and ShareTools itself if they are still missing.
 */
package com.dalvebex.android.login;

import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.common.share.NotExistException;
import com.dalvebex.android.common.share.ShareTools;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.CommonDialog;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.ResourceUtil;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.dalvebex.android.login.contract.ILoginContract;
import com.dalvebex.android.login.entity.ProfileSwitchEntity;
import com.dalvebex.android.login.presenter.LoginPresenter;
import com.dalvebex.android.splash.contract.ISplashContract;
import com.dalvebex.android.splash.presenter.AppConfigPresenter;
import com.talreren.base.util.LoadingManager;
import com.talreren.base.util.ToastUtils;
import com.talreren.one_key_login.OneKeyLogin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供一些公共的方法
 *
 */
public abstract class BaseLoginActivity extends BaseWhiteTitleActivity
        implements ILoginContract.IView, ISplashContract.AppConfigView {

    /**
     * Stays 0 unless showNewUserAuthorization sets it to 3 just before opening one-key auth.
     */
    public int oneKeyStatus = 0;

    /**
     * 分享工具类
     */
    public ShareTools shareTools;
    /**
     * 授权后的回调函数
     */
    public ShareTools.ShareReportListener shareListener = new ShareTools.ShareReportListener() {

        // Handles a finished authorization: parses the result, reports it with extInt1 0, then
        // starts the WeChat login on the presenter.
        @Override
        public void onComplete(int platform, String result) {
            // If the result is not valid JSON, userInf stays null and the method returns below
            // without hiding the loading indicator or posting any message.
            JSONObject userInf = null;
            try {
                userInf = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (userInf == null) {
                return;
            }

            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(238).
                    setAccessPointDesc("微信授权结果").setExtInt1(0).report();
            try {
                // A missing "token", "userID" or "gender" key throws into the catch, which hides
                // loading and skips weChatLogin.
                final String token = userInf.getString("token");
                final String userID = userInf.getString("userID");
                gender = userInf.getInt("gender");
                loginPresenter.weChatLogin(token, userID, gender);
            } catch (Exception e) {
                System.out.println("e=" + e.toString());
                LoadingManager.hideLoading(BaseLoginActivity.this);
            }
            // Posted whether or not the presenter call was made; handleMessage only clears pending
            // copies of 4 and shows nothing.
            mHandler.sendEmptyMessage(4);
        }

        // Reports failure with extInt1 1; a NotExistException posts 5 (download-WeChat toast), and
        // any other error posts 3 (generic auth error toast).
        @Override
        public void onError(int platform, Throwable error) {
            LoadingManager.hideLoading(BaseLoginActivity.this);
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(238).
                    setAccessPointDesc("微信授权结果").setExtInt1(1).report();

            if (error instanceof NotExistException) {
                mHandler.sendEmptyMessage(5);
            } else {
                mHandler.sendEmptyMessage(3);
            }
        }

        // Cancellation is reported like an error (extInt1 1) but posts 2, which shows the
        // auth-cancel toast.
        @Override
        public void onCancel(int platform) {
            LoadingManager.hideLoading(BaseLoginActivity.this);
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(238).
                    setAccessPointDesc("微信授权结果").setExtInt1(1).report();
            mHandler.sendEmptyMessage(2);
        }
    };
    /**
     * Created in init; startWechatLogin also creates it when it is still null.
     */
    public LoginPresenter loginPresenter;
    /**
     * 从登陆进行绑定手机号时候站位
     */
    public String stageToken = "";
    /**
     * 性别
     */
    public int gender = -1;
    /**
     * 请求类型
     */
    public int loginType;
    /**
     * Created in init; authorizeWechat depends on it being set.
     */
    public AppConfigPresenter appConfigPresenter;

    /**
     * Starts no WeChat flow itself: it asks AppConfigPresenter to fetch the app config and enter,
     * with this activity as the view; it is reached through onLoginSuccess.
     */
    public final void authorizeWechat() {
        appConfigPresenter.fetchAppConfigAndEnter(this);
    }

    /**
     * Builds a single-button dialog titled with the forbid text, whose button just dismisses it,
     * styles it, shows it and returns it to the caller.
     */
    public CommonDialog showForbidDialog(String content) {
        DialogConfig config = new DialogConfig();
        config.setContext(getContext());
        config.setTitle(ResourceUtil.getString(R.string.login_forbid_info));
        config.setContent(content);
        config.setRightBtnText(ResourceUtil.getString(R.string.login_i_know));
        config.setRightBtnClickListener((dialog, which) -> dialog.dismiss());
        CommonDialog commonDialog = ZADialogUtils.createDialog(config);
        commonDialog.setPrimaryTextColor(R.color.color_333333);
        commonDialog.setPrimaryTextGravity(Gravity.NO_GRAVITY);
        commonDialog.setPrimaryTextMargins(25.0F, 25.0F, 25.0F, 12.0F);
        commonDialog.setPrimaryTextSize(15.0F);
        commonDialog.setThirdTextColor(R.color.color_ff2e7f);
        commonDialog.setThirdTextSize(14.0F);
        commonDialog.setThirdTextMargins(0.0F, 0.0F, 0.0F, 15.0F);
        commonDialog.setThirdTextGravity(Gravity.NO_GRAVITY);
        commonDialog.show();
        return commonDialog;
    }


    /**
     * Value sent as extInt2 in the phone-page reports: 3 when isGuestFlagM is true, otherwise 1.
     */
    public int getReportType() {
        boolean isNew = SwitchesManager.getInstance().isGuestFlagM();
        return isNew ? 3 : 1;
    }

    /**
     * 启动微信登录
     */
    public void startWechatLogin() {
        // Guards against being called before init has created the presenter.
        if (loginPresenter == null) {
            loginPresenter = new LoginPresenter(this);
        }
        ToastUtils.showToast(this, "正在跳转微信");
        // ShareTools is created once and reused on later calls, bound to whatever shareListener
        // holds at that moment.
        if (shareTools == null) {
            shareTools = new ShareTools(this, shareListener);
        }
        shareTools.loginWeChat();
    }

    /**
     * An invalid token restarts the whole WeChat authorization.
     */
    @Override
    public void onInvalidToken() {
        startWechatLogin();
    }

    @Override
    public void hideLoading() {
        LoadingManager.hideLoading(this);
    }

    @Override
    public void showError(String brief) {

    }

    @Override
    public void onLoginSuccess() {
        authorizeWechat();
    }

    @Override
    public void onLoginError(String errorCode, String error) {
        // Code "-00019" gets the forbid dialog and the long toast; every other code gets only the
        // toast.
        if ("-00019".equals(errorCode)) {
            showForbidDialog(error);
        }
        showToastLong(error);
    }

    @Override
    public void onOneKeyLoginError(int loginType, String errorCode, String apiErrorContent) {
        if ("-00019".equals(errorCode)) {
            showForbidDialog(apiErrorContent);
        }
        showToastLong(apiErrorContent);
    }

    /**
     * After the toast, routes to phone binding using the current loginType and stageToken, with
     * true as the third argument.
     */
    @Override
    public void onOneKeyMobileBindError(String errorCode, String errorContent) {
        showToast(errorContent);
        ActivitySwitchUtils.openBindPhone(loginType, stageToken, true);
    }

    @Override
    public void onWeChatLoginError(String errorCode, String error) {
        if ("-00019".equals(errorCode)) {
            showForbidDialog(error);
        }
        showToastLong(error);
    }

    /**
     * Each case also removes queued messages with the same code, so a burst of identical posts
     * shows one toast.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                showToast((R.string.auth_cancel));
                mHandler.removeMessages(2);
                break;
            case 3:
                showToast(R.string.auth_error);
                mHandler.removeMessages(3);
                break;
            case 5:
                showToast(R.string.download_wx_app);
                mHandler.removeMessages(5);
                break;
            case 4:
                mHandler.removeMessages(4);
                break;
        }
    }

    @Override
    public void init() {
        super.init();
        immersionBar.keyboardMode(Gravity.TOP | Gravity.LEFT).init();
        // loginType is -1 when the intent has no "login_Type" extra; subclasses pass it into every
        // report.
        loginType = getIntent().getIntExtra("login_Type", -1);
        loginPresenter = new LoginPresenter(this);
        appConfigPresenter = new AppConfigPresenter(this);

    }

    @Override
    public boolean isKeyboardEnable() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener field on destroy.
        shareListener = null;
    }

    /**
     * Stores the bind token and gender, then routes. A profile switch with wechatBindMobileLatter
     * set goes to register. Otherwise, a non-empty token on LoginMainActivity opens one-key auth
     * (status 3) when isGuestFlagJ is true, and otherwise opens bind phone with scene 3. On any
     * other activity a non-empty token only shows a toast. An empty token goes to register.
     */
    @Override
    public void showNewUserAuthorization(String wxBindToken, String rnd, int gender, ProfileSwitchEntity profileSwitchEntity) {
        stageToken = wxBindToken;
        this.gender = gender;
        if (profileSwitchEntity != null && profileSwitchEntity.wechatBindMobileLatter) {
            ActivitySwitchUtils.openBasicClickRegister(wxBindToken, rnd);
        } else if (!TextUtils.isEmpty(wxBindToken)) {
            if (this instanceof LoginMainActivity) {
                if (SwitchesManager.getInstance().isGuestFlagJ()) {
                    oneKeyStatus = 3;
                    OneKeyLogin.openAuth();
                } else {
                    ActivitySwitchUtils.openBindPhone(3, wxBindToken, false);
                }
            } else {
                ToastUtils.showToast(BaseApplication.getInstance(), R.string.login_unregistered_one_key_bind_phone_tip);
            }
        } else {
            ActivitySwitchUtils.openBasicClickRegister(wxBindToken, rnd);
        }
    }

    @Override
    public void showProfileSwitch(String token, ProfileSwitchEntity profileSwitchEntity) {
        // The empty string is passed first and the token second, which is the reverse of
        // showNewUserAuthorization's call order.
        ActivitySwitchUtils.openBasicClickRegister("", token);
    }
}
