/*
 * Drives the login entry screen: it runs a scrolling background, attaches a shared one-pixel web
 * view, requests phone and storage permissions, and offers phone or WeChat login. When the one-key
 * switch is on, a phone-login tap goes through JVerificationManager and the outcome comes back as
 * local broadcasts. After onCreate registers this activity, LoginMainActivity2$$BroadcastInject
 * turns those broadcasts into calls to loginSuccess, dismissLoading and the onJVerification
 * methods. startLogin records pendingLoginType and arms a delayed loading task; the failure and
 * dismiss callbacks cancel that task, and the failure callback uses pendingLoginType to decide
 * whether to redirect.
 */
package com.dalvebex.android.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvebex.android.common.framework.permission.SettingDialog;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.interfaces.iprovider.IAppProvider;
import com.dalvebex.android.common.listener.UserInfoProtectedDialogListener;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.web.h5.OnePixelWebView;
import com.dalvebex.android.common.widget.ScrollingImageView;
import com.dalvebex.android.jverification.JVerificationManager;
import com.dalvebex.android.jverification.OneKeyLoginData;
import com.dalvebex.android.login.presenter.LoginMainPresenter;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.frame.view.IResultListenerView;
import com.talreren.base.util.LoadingManager;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.util.ViewsUtil;
import com.talreren.permission.lib.ZAPermission;

import java.util.List;

/**
 * 登录主Activity
 */
public class LoginMainActivity2 extends BaseLoginActivity implements IResultListenerView {

    private FrameLayout onePixelContainer;
    private ScrollingImageView scrollingBackground;

    /**
     * Holds the delayed show-loading task posted by startLogin, so that a verification result
     * arriving within 200 ms can cancel it before any spinner appears; null when nothing is
     * pending.
     */
    private Runnable loginTimeoutRunnable;
    /**
     * 手机登录按钮
     */
    private TextView loginTextView;
    /**
     * 微信登录按钮
     */
    private ImageView wechatLoginView;
    /**
     * Set through setActivityResultListener and given every activity result except request code
     * 257.
     */
    IResultListenerView.OnActivityResultListener activityResultListener;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_main2;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setFullScreen(false);
        // Registers this instance for the login_success and verification broadcasts; without it
        // the broadcast callbacks below are never invoked.
        BroadcastUtil.register(this);
        overridePendingTransition(0, 0);
    }
    @Override
    public void initViews() {
        loginTextView = findView(R.id.tv_login_with_phoneNum);
        wechatLoginView = findView(R.id.wechat_login);
        onePixelContainer = findView(R.id.fl_one_pixel_contain);
        scrollingBackground = findView(R.id.siv_bg);
    }

    @Override
    public void initListeners() {
        ViewsUtil.setOnClickListener(findView(R.id.tv_protocol), LoginMainActivity2::onProtocolClick);
        ViewsUtil.setOnClickListener(wechatLoginView, this::onWechatLoginClick);
        ViewsUtil.setOnClickListener(loginTextView, this::onPhoneLoginClick);
        // Taps on the background only report a statistics event and start no login.
        scrollingBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //登录页点击其他区域，记录日志
                AccessPointReporter.newInstance()
                        .setAccessPoint("interestingdate")
                        .setEventId(235)
                        .setAccessPointDesc("点击注册登录页其他区域")
                        .reportNow();
            }
        });
    }

    private static void onProtocolClick(View v) {
        ActivitySwitchUtils.toServiceProtocol();
    }

    private void onWechatLoginClick(View v) {
        // 微信登录
        AccessPointReporter.newInstance()
                .setAccessPoint("interestingdate")
                .setEventId(106)
                .setAccessPointDesc("注册登录页-微信登录按钮点击")
                .report();
        loginWithWechat();
    }

    private void onPhoneLoginClick(View v) {
        // 手机号登录
        AccessPointReporter.newInstance()
                .setAccessPoint("interestingdate")
                .setEventId(250)
                .setAccessPointDesc("注册登录页-手机登录按钮点击")
                .report();
        // Type 2 is the value that onJVerificationLoginSuccess and onJVerificationLoginFailed map
        // to the phone-login page.
        startLogin(2);
    }

    /**
     * 启动登录，一键登录开启时走一键登录
     */
    private void startLogin(int loginType) {
        // 一键登录
        if (SwitchesManager.getInstance().isOneKeyLoginEnabled()) {
            // The spinner only appears if nothing cancels this runnable within 200 ms, so a fast
            // answer shows no loading at all.
            getWindow().getDecorView().postDelayed(loginTimeoutRunnable = () -> showLoading(), 200);
            // 保存当前登录类型，登录失败时用于跳转登录页
            pendingLoginType = loginType;
            JVerificationManager.login(2, "");
        } else {
            // -1 makes a later failure broadcast return early in onJVerificationLoginFailed
            // instead of opening another login page.
            pendingLoginType = -1;
            ActivitySwitchUtils.toPhoneLogin(loginType);
        }
    }

    private void showLoading() {
        LoadingManager.showLoading(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop and onResume pause and restart the background animation, checking its state so
        // that start and stop are not repeated.
        if (scrollingBackground.getIsScrolling()) {
            scrollingBackground.stopScroll();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!scrollingBackground.getIsScrolling()) {
            scrollingBackground.startScroll();
        }
        //访问了主页
        AccessPointReporter.newInstance()
                .setAccessPoint("interestingdate")
                .setEventId(105)
                .setAccessPointDesc("注册登录页曝光")
                .setExtInt1(1)
                .setExtInt2(SwitchesManager.getInstance().isOneKeyLoginEnabled() ? 1 : 0)
                .reportNow();
    }

    /**
     * Called for the login_success broadcast, closing this entry screen once a login finishes.
     */
    public void loginSuccess() {
        finish();
    }

    @Override
    public void initData() {
        scrollingBackground.setScrollImage(R.drawable.loadingpage);
        onePixelContainer.removeAllViews();
        // The web view is a shared instance, and adding a view that already has a parent throws
        // IllegalStateException, so it is attached only when it has none. Clearing the container
        // first detaches it if it is still here from an earlier pass.
        if (OnePixelWebView.getInstance().getParent() == null) {
            onePixelContainer.addView(OnePixelWebView.getInstance());
        }
        // preLogin runs only under the same switch that makes startLogin use one-key login.
        if (SwitchesManager.getInstance().isOneKeyLoginEnabled()) {
            JVerificationManager.preLogin();
        }

        // 弹窗未展示时直接申请权限
        IAppProvider appProvider = (IAppProvider) RouterManager.getProvider("/app/provider/AppProvider");
        if (appProvider != null) {
            // If the provider shows its privacy dialog, permissions are requested only after the
            // user confirms; if it returns false or the provider is missing, they are requested at
            // once.
            boolean showDialog = appProvider.showUserInfoProtectedDialog(this, new UserInfoProtectedDialogListener() {
                @Override
                public void onConfirm() {
                    requestPermissions();
                }
            });
            if (!showDialog) {
                requestPermissions();
            }
        } else {
            requestPermissions();
        }
    }

    @Override
    public void setActivityResultListener(IResultListenerView.OnActivityResultListener listener) {
        this.activityResultListener = listener;
    }

    /**
     * Request code 257 restarts the permission request; every other result goes to the registered
     * listener, and nothing happens if none is set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode 257 返回时重新申请权限
        if (requestCode == 257) {
            requestPermissions();
        } else {
            if (activityResultListener != null) {
                activityResultListener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void requestPermissions() {
        String[] permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Both outcomes end in initPresenter, and either one can show SettingDialog when a
        // permission is still missing.
        ZAPermission.with(this)
                .permission(permissions)
                .onGranted(permissions1 -> onPermissionsGranted(permissions, permissions1))
                .onDenied(LoginMainActivity2.this::onPermissionsDenied)
                .start();
    }

    /**
     * The granted callback re-checks all three permissions itself. If any is still missing, the
     * settings dialog opens unless the activity is finishing; JVerificationManager.init runs only
     * when all three are held.
     */
    private void onPermissionsGranted(String[] permissions, List permissions1) {
        initPresenter();
        // 判断权限是否获得
        if (!ZAPermission.hasPermissions(getContext(), permissions)) {
            // 没有得到权限
            if (!isFinishing()) {
                SettingDialog.show(getContext());
            }
        } else {
            // 获得权限后加载极光SDK
            JVerificationManager.init();
        }
    }

    private void onPermissionsDenied(List permissions) {
        initPresenter();
        if (!isFinishing()) {
            SettingDialog.show(getContext());
        }
    }

    /**
     * The presenter needs READ_PHONE_STATE and starts only while the isNotFirst preference is
     * false, which is also its default when it was never written.
     */
    private void initPresenter() {
        if (!ZAPermission.hasPermissions(getContext(), Manifest.permission.READ_PHONE_STATE)) {
            return;
        }
        boolean isNotFirst = PreferenceUtil.getBoolean(this, "isNotFirst", false);
        if (!isNotFirst) {
            new LoginMainPresenter(this).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (onePixelContainer != null) {
            onePixelContainer.removeAllViews();
        }
        if (scrollingBackground != null){
            scrollingBackground.destroy();
        }
        // Releases the shared one-pixel web view after it has been removed from the container
        // above.
        OnePixelWebView.releaseInstance();
    }

    @Override
    public void onLoginError(int type, String errorCode, String errorMessage) {
        super.onLoginError(type, errorCode, errorMessage);
        // Any error code other than "-00019" opens the phone-login page with the failed type; the
        // verification auth screen is dismissed in every case.
        if (!"-00019".equals(errorCode)) {
            ActivitySwitchUtils.toPhoneLogin(type);
        }
        JVerificationManager.dismissLoginAuth();

    }

    public void onJVerificationWechatLogin() {
        loginWithWechat();
    }

    /**
     * Expects non-null extras. With OneKeyLoginData present, the login goes through
     * loginController. Without it, type 2 opens phone login, type 3 opens WeChat login, and any
     * other type, such as the default -1, does nothing.
     */
    public void onJVerificationLoginSuccess(Bundle extras) {
        OneKeyLoginData oneKeyLoginData = (OneKeyLoginData) extras.getSerializable("data");
        int loginType = extras.getInt("login_Type", -1);
        if (oneKeyLoginData != null) {
            loginController.loginWithOneKey(oneKeyLoginData, fromSource, loginType);
        } else {
            switch (loginType) {
                case 2:
                    ActivitySwitchUtils.toPhoneLogin(loginType);
                    break;
                case 3:
                    ActivitySwitchUtils.toWechatLogin(loginType, fromSource);
                    break;
            }
        }
    }

    public void onJVerificationLoginFailed(Bundle extras) {
        // Cancelling the runnable first keeps the spinner from appearing after this failure;
        // hideLoading covers the case where it already showed.
        if (loginTimeoutRunnable != null) {
            getWindow().getDecorView().removeCallbacks(loginTimeoutRunnable);
            loginTimeoutRunnable = null;
        }
        LoadingManager.hideLoading(this);
        // A negative pendingLoginType, as set when one-key login is off, returns here without
        // redirecting and without dismissing the auth screen.
        if (pendingLoginType < 0) {
            return;
        }
        // Missing extras leave -1, which matches no case, so no page opens but the auth screen is
        // still dismissed. Types 0 and 1 go to the general login page, 2 to phone login and 3 to
        // WeChat login.
        int loginType = -1;
        if (extras != null) {
            loginType = extras.getInt("login_Type", -1);
        }
        switch (loginType) {
            case 0:
                ActivitySwitchUtils.toLogin(loginType);
                break;
            case 1:
                ActivitySwitchUtils.toLogin(loginType);
                break;
            case 2:
                ActivitySwitchUtils.toPhoneLogin(loginType);
                break;
            case 3:
                ActivitySwitchUtils.toWechatLogin(loginType, fromSource);
                break;
        }
        JVerificationManager.dismissLoginAuth();
    }

    /**
     * Handles the dismiss_loading broadcast with the same cancel-then-hide order as the failure
     * path.
     */
    public void dismissLoading() {
        if (loginTimeoutRunnable != null) {
            getWindow().getDecorView().removeCallbacks(loginTimeoutRunnable);
            loginTimeoutRunnable = null;
        }
        LoadingManager.hideLoading(this);
    }

}
