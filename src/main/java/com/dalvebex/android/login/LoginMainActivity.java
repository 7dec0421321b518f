/*
 * Login entry screen that gates every login path behind a user-info consent step, then starts
 * permissions, SDK setup and one-key phone-number prefetch. init creates and registers the local
 * broadcast receiver, findViews binds the views, initViewData starts the background and asks for
 * consent, and bindListener wires clicks and adds the one-key callback. Clicks on the phone,
 * change-phone and wechatLoginImage controls go ahead only once AccountTool.isUserInfoProtectedTip
 * is true and otherwise ask for consent again. One-key SDK callbacks read the inherited
 * oneKeyStatus set by onOneKeyLoginClick to decide where to navigate and then reset it to 0.
 * onDestroy releases the background, resets OneKeyLogin and unregisters the receiver.
 */
package com.dalvebex.android.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.network.CookieManager;
import com.dalvebex.android.common.framework.network.ZANetworkConfig;
import com.dalvebex.android.common.framework.permission.SettingDialog;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.interfaces.iprovider.IAppProvider;
import com.dalvebex.android.common.interfaces.iprovider.ICommonProvider;
import com.dalvebex.android.common.listener.UserInfoProtectedDialogListener;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.AccountTool;
import com.dalvebex.android.common.widget.ScrollingImageView;
import com.dalvebex.android.login.presenter.LoginMainPresenter;
import com.dalvebex.android.register.AMapIPLocation;
import com.dalvebex.android.splash.presenter.SplashPresenter;
import com.dalvebex.android.zenbedex.ZenbeDexManager;
import com.talreren.base.frame.view.IResultListenerView;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.util.ViewsUtil;
import com.talreren.network.ZANetwork;
import com.talreren.one_key_login.OneKeyLogin;
import com.talreren.one_key_login.OneKeyLoginListener;
import com.talreren.permission.lib.ZAPermission;

import org.jetbrains.annotations.Nullable;

public class LoginMainActivity extends BaseLoginActivity implements IResultListenerView {
    public ImageView wechatLoginImage;
    public ScrollingImageView backgroundImage;
    public EmbeddedOneKeyLoginLayout oneKeyLoginLayout;
    public LoginMainActivity$$BroadcastReceiver broadcastReceiver;
    /**
     * Kept so unregisterLoginReceiver can use the same context that registration used.
     */
    public Context context;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_main;
    }

    @Override
    public void init() {
        super.init();
        setTitleBarVisible(false);
        // registerLoginReceiver registers whatever this field holds, so the receiver must be built
        // first.
        broadcastReceiver = new LoginMainActivity$$BroadcastReceiver(this);
        registerLoginReceiver(this);
        // Zero resources turn off the enter transition for this screen.
        overridePendingTransition(0, 0);
    }

    @Override
    public void findViews() {
        wechatLoginImage = (ImageView) find(R.id.wechat_login);
        backgroundImage = (ScrollingImageView) find(R.id.siv_bg);
        oneKeyLoginLayout = (EmbeddedOneKeyLoginLayout) find(R.id.layout_one_key_login);
    }

    /**
     * Added in bindListener and moved to the front again in each onResume.
     */
    public OneKeyLoginListener oneKeyLoginListener = new OneKeyLoginListener() {
        @Override
        public void onGetTokenSuccess(int code, @Nullable String data) {
            // A token triggers the login request only while the one-key switch is on; the raw data
            // is converted by QYOneKeyLogin.createLoginData and sent with stageToken.
            if (isOneKeySwitchOn()) {
                loginPresenter.oneKeyLogin(QYOneKeyLogin.createLoginData(data), stageToken, 2);
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(403)
                        .setAccessPointDesc("本机号码一键登录（预取号成功）-点击")
                        .setExtString1(CookieManager.getUsc())
                        .reportImmediately();
            }
        }

        @Override
        public void onInitSuccess(int code, @Nullable String message) {


        }

        @Override
        public boolean isOnce() {
            return false;
        }

        @Override
        public void onPreLoginSuccess(int code, @Nullable String message) {
            // Pre-login success shows the number with animation but reports the exposure with ext
            // value 0.
            updateOneKeyDisplayOf(LoginMainActivity.this, true, false);
        }

        @Override
        public void onPreLoginFail(int code, @Nullable String message) {
        }

        @Override
        public void onOpenAuthSuccess(int code, @Nullable String message) {
            oneKeyLoginLayout.showLoginButton();
            // Status 2 comes from onOneKeyLoginClick; with the switch on the number is shown in
            // place and reported with ext 1, and otherwise a separate one-key login screen opens
            // only if this activity is on top.
            if (oneKeyStatus == 2) {
                if (isOneKeySwitchOn()) {
                    updateOneKeyDisplayOf(LoginMainActivity.this, true, true);
                    AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(405)
                            .setAccessPointDesc("手机登录注册-点击跳转结果")
                            .setExtInt1(1)
                            .reportImmediately();
                } else if (mIsTopmostActivity()) {
                    ActivitySwitchUtils.openOneKeyLogin(2);
                }
            } else if (oneKeyStatus == 3
                    && mIsTopmostActivity()) {
                ActivitySwitchUtils.openOneKeyBind(3, stageToken, false);
            }
            // Cleared after each result so later callbacks without a pending click only restore
            // the button.
            oneKeyStatus = 0;
        }

        @Override
        public void onGetTokenFail(int code, @Nullable String message) {

            // Resets the button before falling back to the phone-login screen.
            oneKeyLoginLayout.restoreLoginButton();
            if (isOneKeySwitchOn()) {
                ActivitySwitchUtils.openPhoneLogin(2);
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(403)
                        .setAccessPointDesc("本机号码一键登录（预取号成功）-点击")
                        .setExtString1(CookieManager.getUsc())
                        .reportImmediately();
            }
        }



        @Override
        public void onOpenAuthFail(int code, @Nullable String resultJsonStr) {
            oneKeyLoginLayout.showLoginButton();
            // On a pending click the fallback is the phone-login screen, and status 3 opens the
            // bind-phone screen with stageToken.
            if (oneKeyStatus == 2) {
                if (mIsTopmostActivity()) {
                    ActivitySwitchUtils.openPhoneLogin(2);
                }
                if (isOneKeySwitchOn()) {
                    AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(405)
                            .setAccessPointDesc("手机登录注册-点击跳转结果")
                            .setExtInt1(0)
                            .reportImmediately();
                }
            } else if (oneKeyStatus == 3
                    && mIsTopmostActivity()) {
                ActivitySwitchUtils.openBindPhone(3, stageToken, false);
            }
            oneKeyStatus = 0;
        }

        @Override
        public void onInitFail(int reqCode, @Nullable String data) {
            // Init failure counts as an auth failure only while a click is pending, e.g. after
            // onOneKeyLoginClick has set status 2.
            if (oneKeyStatus != 0) {
                onOpenAuthFail(reqCode, data);
            }
        }


    };

    /**
     * Order is permissions and SDK setup, recording consent, syncing the protocol checkbox, then
     * prefetching the number.
     */
    public final void startOneKeyFlow() {
        initPermissionsAndCommon();
        AccountTool.setUserInfoProtectedTip(true);
        oneKeyLoginLayout.syncProtocolCheckBox();
        prefetchOneKeyNumber();
    }

    /**
     * 手机登录按钮点击后的处理
     */
    public final void onOneKeyLoginClick() {
        // Three routes: with the one-key switch and valid phone info, a second click authorizes
        // the already shown number, while the first only shows it; with only the phone-login
        // switch, status 2 is set before openAuth so its callbacks know a click is pending;
        // otherwise the phone-login screen opens directly.
        if (isOneKeySwitchOn() && OneKeyLogin.hasValidPhoneInfo()) {
            if (oneKeyLoginLayout.isShowingPhoneNumber()) {
                oneKeyLoginLayout.showProgressBar();
                OneKeyLogin.loginAuth();
            } else {
                showOneKeyView(true, true);
            }
        } else if (isPhoneLoginSwitchOn()){
            oneKeyStatus = 2;
            oneKeyLoginLayout.showProgressBar();
            OneKeyLogin.openAuth();
        }else {
            ActivitySwitchUtils.openPhoneLogin(2);
        }
    }

    public final void requestProtectedLogin() {
        // Without the app provider the flow starts at once; with it, the flow starts only when the
        // dialog is confirmed.
        IAppProvider appProvider = (IAppProvider) RouterManager.getProvider("/app/provider/AppProvider");
        if (appProvider != null) {
            appProvider.showUserInfoProtectedDialog(this, new UserInfoProtectedDialogListener() {
                @Override
                public void onConfirm() {
                    startOneKeyFlow();
                }
            });
        }else {
            startOneKeyFlow();
        }
    }

    /**
     * 手机登录开关开启时：已预取号则展示一键登录，否则拉起预取号
     */
    public final void prefetchOneKeyNumber() {
        // Reuses a finished pre-login without animation or a reported click; otherwise the auth
        // page is started.
        if (isPhoneLoginSwitchOn()) {
            if (OneKeyLogin.isPreLoginSuccess()) {
                showOneKeyView(false, false);
            } else {
                QYOneKeyLogin.startAuthPage();
            }
        }
    }

    public final boolean isPhoneLoginSwitchOn() {
        return SwitchesManager.getInstance().isGuestFlagI();
    }

    public final boolean isOneKeySwitchOn() {
        return SwitchesManager.getInstance().isGuestFlagJ();
    }


    @Override
    public void initViewData() {
        backgroundImage.setScrollingImage(R.drawable.loadingpage);
        requestProtectedLogin();
        AMapIPLocation.loadProvinceByIp();


        if (AccountTool.isUserInfoProtectedTip()) {
            prefetchOneKeyNumber();
        }

    }

    /**
     * Navigation from SDK callbacks is skipped when another activity is in front.
     */
    public final boolean mIsTopmostActivity() {
        return BaseApplication.getInstance().getCurrentActivity() == this;
    }

    public final void initPermissionsAndCommon() {
        // On API 28 and lower, READ_PHONE_STATE is requested and initSdks runs on both grant and
        // denial, so setup never waits on the answer; the settings dialog is shown on denial or
        // when the grant callback finds the permission still missing.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            String[] permissions = {"android.permission.READ_PHONE_STATE"};
            ZAPermission.with(this).permission(permissions)
                    .onGranted(permissions1 -> {
                        initSdks();
                        if (!ZAPermission.hasPermissions(getContext(), permissions)) {
                            SettingDialog.show(LoginMainActivity.this);
                        }
                    })
                    .onDenied(permissions1 -> {
                        initSdks();
                        SettingDialog.show(LoginMainActivity.this);
                    })
                    .start();
        } else {
            initSdks();
        }
        // Runs right away on every path, without waiting for the permission result.
        ICommonProvider commonProvider = (ICommonProvider) RouterManager.getProvider("/module_common/provider/CommonProvider");
        if (commonProvider!=null){
            commonProvider.refreshConfig();
        }
    }

    /**
     * 显示弹窗
     */
    public final boolean showWechatGuideOnBack() {
        // Returns true when the dialog is shown, which tells onBackPressed the back press is
        // consumed.
        if (isOneKeySwitchOn()) {
            WechatLoginGuideDialog guideDialog = new WechatLoginGuideDialog(this);
            guideDialog.setListener(() -> {
                // Confirming the dialog starts the login and reports the click with ext 1.
                startWechatLogin();
                AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(407)
                        .setAccessPointDesc("微信挽回页点击").setExtInt1(1).reportImmediately();
            });
            guideDialog.show();
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(406)
                    .setAccessPointDesc("微信挽回页曝光").reportImmediately();
            return true;
        }
        return false;
    }

    public final void initSdks() {
        // The flag is set only when the network config is a ZANetworkConfig.
        if (ZANetwork.getConfig() instanceof ZANetworkConfig) {
            ((ZANetworkConfig) ZANetwork.getConfig()).setRequireLoginForLog(true);
        }
        LoginMainPresenter.recordAppOpen();
        //获取开关
        new SplashPresenter(null).fetchGuestSwitches();
        // Early init or pre-login happens only when the "isNotFirst" preference is false and the
        // phone-login switch is on.
        if (!PreferenceUtil.getBoolean(this, "isNotFirst", false) && isPhoneLoginSwitchOn()) {
            OneKeyLogin.initOrPreLogin();
        }
        //初始化同盾
        ZenbeDexManager.init();
    }

    @Override
    public void bindListener() {
        // Throttled so quick repeat taps are not handled twice; the click is reported before the
        // consent check.
        ViewsUtil.setThrottledClickListener(wechatLoginImage, v -> {
            AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(106)
                    .setAccessPointDesc("注册登录页-微信登录按钮点击")
                    .setExtInt1(0)
                    .setExtInt2(isOneKeySwitchOn() ? 1 : 0)
                    .setExtString1(CookieManager.getUsc())
                    .reportImmediately();
            if (AccountTool.isUserInfoProtectedTip()) {
                startWechatLogin();
            } else {
                requestProtectedLogin();
            }
        });
        oneKeyLoginLayout.setOnLoginClickListener(v -> {
            //采集登录方式埋点
            int type;
            // Report type: 1 with valid phone info, 2 when only pre-login succeeded, 0 otherwise.
            if (OneKeyLogin.hasValidPhoneInfo()) {
                type = 1;
            } else {
                type = OneKeyLogin.isPreLoginSuccess() ? 2 : 0;
            }
            AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(250)
                    .setAccessPointDesc("注册登录页-手机登录按钮点击")
                    .setExtInt1(type)
                    .setExtInt2(isOneKeySwitchOn() ? 1 : 0)
                    .setExtString1(CookieManager.getUsc())
                    .reportImmediately();

            if (AccountTool.isUserInfoProtectedTip()) {
                onOneKeyLoginClick();
            } else {
                requestProtectedLogin();
            }
        });

        oneKeyLoginLayout.setOnChangePhoneClickListener(view -> {
            if (AccountTool.isUserInfoProtectedTip()) {
                ActivitySwitchUtils.openPhoneLogin(2);
            } else {
                requestProtectedLogin();
            }
        });

        backgroundImage.setOnClickListener(v -> AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(235)
                .setAccessPointDesc("点击注册登录页其他区域")
                .reportImmediately());

        OneKeyLogin.addListener(oneKeyLoginListener);
    }

    public void huaweiInstallReferrerFinished() {
        LoginMainPresenter.recordAppOpen();
    }

    public void loginSuccess() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!backgroundImage.getIsScrolling()) {
            backgroundImage.startScrolling();
        }
        // Puts this screen's listener first again when the user comes back from another screen.
        OneKeyLogin.prioritizeListener(oneKeyLoginListener);
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(105)
                .setAccessPointDesc("注册登录页曝光")
                .setExtInt1(1)
                .setExtInt2(isPhoneLoginSwitchOn() ? 1 : 0)
                .setExtString1(CookieManager.getUsc())
                .reportImmediately();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Scrolling continues in the background when the one-key switch is on.
        if (backgroundImage.getIsScrolling() && !isOneKeySwitchOn()) {
            backgroundImage.stopScrolling();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 257 re-runs permission and SDK setup; all other results go to the listener
        // set through setOnActivityResultListener, if any.
        if (requestCode == 257) {
            initPermissionsAndCommon();
        } else {
            if (activityResultListener != null) {
                activityResultListener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (backgroundImage != null) {
            backgroundImage.release();
        }
        if (oneKeyLoginLayout!=null) {
            // Only the login click listener is cleared here.
            oneKeyLoginLayout.setOnLoginClickListener(null);
        }
        OneKeyLogin.reset(false);
        this.unregisterLoginReceiver(this);
    }

    @Override
    public void onBackPressed() {
        // When the guide dialog is shown, the back press does not close the screen.
        if (!showWechatGuideOnBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Static helper the anonymous SDK listener uses to reach showOneKeyView.
     */
    public static void updateOneKeyDisplayOf(LoginMainActivity target, boolean shouldShowAnimation, boolean reportAccessPoint) {
        target.showOneKeyView(shouldShowAnimation, reportAccessPoint);
    }

    public final void showOneKeyView(boolean showSlideAnimation, boolean shouldReportAccessPoint) {
        // Fills the layout only once while no number is shown; the second flag changes only the
        // reported ext value.
        if (isOneKeySwitchOn() && OneKeyLogin.hasValidPhoneInfo()) {
            if (!oneKeyLoginLayout.isShowingPhoneNumber()) {
                oneKeyLoginLayout.setUseFadeIn(showSlideAnimation);
                OneKeyLogin.fillView(oneKeyLoginLayout);
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(402)
                        .setAccessPointDesc("手机号登录页曝光")
                        .setExtInt1(shouldReportAccessPoint ? 1 : 0)
                        .setExtString1(CookieManager.getUsc())
                        .reportImmediately();
            }
        }
    }

    @Override
    public void setOnActivityResultListener(OnActivityResultListener listener) {
        this.activityResultListener = listener;

    }

    public OnActivityResultListener activityResultListener;

    @Override
    public void onOneKeyLoginError(int loginSource, String errorCode, String errorMessage) {
        super.onOneKeyLoginError(loginSource, errorCode, errorMessage);
        // Any error code except "-00019" falls back to the phone-login screen with the same login
        // source.
        if (!"-00019".equals(errorCode)) {
            ActivitySwitchUtils.openPhoneLogin(loginSource);
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Resets the login button whenever the base class hides loading.
        oneKeyLoginLayout.restoreLoginButton();
    }

    public final void registerLoginReceiver(Activity context) {
        this.context = context;
        // With a null context nothing is registered, and unregistering later skips the manager
        // call.
        if (this.context == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success");
        intentFilter.addAction("huawei_install_referrer_finished");
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
    }

    public final void unregisterLoginReceiver(Object target) {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        }
        // Dropped after unregistering, so the receiver stops delivering to this activity.
        broadcastReceiver = null;
    }
}
