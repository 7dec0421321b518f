/*
 * Runs the phone-number and SMS-code login form. Text and focus listeners keep three pieces of
 * state in step. The send-code button is enabled for a valid number, and the login button only
 * when the number and the code are both valid. The inline error labels appear on focus loss or on
 * specific server error codes. Sending a code goes through IdentifyCodePresenter, which also owns
 * the countdown, and submitting goes through loginController. A login_success broadcast, delivered
 * after onCreate registers the activity, finishes the screen and releases its resources.
 */
package com.dalvebex.android.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.AccountTool;
import com.dalvebex.android.common.utils.ResourceUtil;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.common.widget.edit_view.InputIdentityCodeView;
import com.dalvebex.android.common.widget.edit_view.InputItemLayoutView;
import com.dalvebex.android.common.widget.edit_view.InputPhoneNumView;
import com.dalvebex.android.login.contract.IIdentifyCodeContract;
import com.dalvebex.android.login.entity.ProfileSwitchEntity;
import com.dalvebex.android.login.presenter.IdentifyCodePresenter;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.util.LoadingManager;
import com.talreren.base.util.SoftInputManager;
import com.talreren.base.util.StringUtils;
import com.talreren.base.util.ViewsUtil;

/**
 * 手机号验证码登录页
 */
public class LoginWithPhoneNumActivity2 extends BaseLoginActivity implements IIdentifyCodeContract.IView {

    /**
     * Inline error labels under the number and code fields; gaining focus hides them, while losing
     * focus or onLoginFailure fills them.
     */
    private TextView phoneErrorView;
    private TextView codeErrorView;
    /**
     * 手机号登录按钮
     */
    private TextView loginButton;
    /**
     * 验证码输入View
     */
    private InputIdentityCodeView identityCodeView;
    /**
     * 输入手机号View
     */
    private InputPhoneNumView phoneNumView;
    /** 微信登录Layout */
    private View wechatLoginLayout;

    //验证码业务
    private IdentifyCodePresenter codePresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_phone_num;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lets the login_success broadcast reach loginSuccess and close this page.
        BroadcastUtil.register(this);
        getTitleBar().setTitleText(R.string.login_activity_title);
        getTitleBar().setLeftIcon(com.dalvebex.android.common.R.drawable.icon_back_black, this::onBackClick);
        setStatusBarColor(R.color.white);
        // The presenter is created here, before initData calls resumeCountdown on it, so this
        // order must be kept.
        codePresenter = new IdentifyCodePresenter(this, "LOGIN_SMS_TIME");
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void initViews() {
        identityCodeView = findView(R.id.ii_identity);
        phoneNumView = findView(R.id.ip_phone_edit);
        loginButton = findView(R.id.tv_phone_login);
        wechatLoginLayout = findView(R.id.layout_wechat_login);
        phoneErrorView = findView(R.id.tv_phone_error);
        codeErrorView = findView(R.id.tv_code_error);
        // Stays disabled until updateLoginButton sees both inputs valid.
        loginButton.setEnabled(false);
    }

    @Override
    public void initData() {
        // A stored account pre-fills the number with the cursor at its end and enables the
        // send-code button without validating it. An empty account leaves the button off until
        // onPhoneNumChanged or onMaxLengthReached enables it.
        String username = AccountTool.getAccount();
        if (!StringUtils.isEmpty(username)) {
            phoneNumView.setContentText(username);
            phoneNumView.setSelection(phoneNumView.getContentText().length());
            identityCodeView.setCodeBtnEnable(true);
        } else {
            identityCodeView.setCodeBtnEnable(false);
        }
        identityCodeView.setLeftTxt(ResourceUtil.getString(R.string.login_input_identify_code));
        identityCodeView.setLineVisibility(View.VISIBLE);
        // Hides the WeChat login row on this page; its click handler is still attached in
        // initListeners.
        wechatLoginLayout.setVisibility(View.GONE);
        // Asks the presenter to resume any stored send-code countdown.
        codePresenter.resumeCountdown();
        // 登录页面曝光
        AccessPointReporter.newInstance()
                .setAccessPoint("interestingdate")
                .setEventId(107)
                .setAccessPointDesc("手机号登录页曝光")
                .setExtInt1(loginType)
                .report();
    }

    @Override
    public void initListeners() {
        ViewsUtil.setOnClickListener(findView(R.id.tv_protocol), LoginWithPhoneNumActivity2::onProtocolClick);
        ViewsUtil.setOnClickListener(loginButton, this::onLoginClick);
        //添加登录页面埋点
        ViewsUtil.setOnClickListener(wechatLoginLayout, this::onWechatLoginClick);
        //设置手机号文本变化监听
        phoneNumView.setListener(this::onPhoneNumChanged);
        // Reaching the number's maximum length moves focus to the code field and enables the
        // send-code button.
        phoneNumView.setMaxLengthListener(this::onMaxLengthReached);
        identityCodeView.setEditTextListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only afterTextChanged acts, re-evaluating the login button on each code edit.
                updateLoginButton();
            }
        });
        //手机号输入修饰监听
        phoneNumView.setOnDecorationListener(new InputItemLayoutView.OnDecorationListener() {
            @Override
            public void onDecorationRemoved() {
                //手机号不正确时，延迟将焦点移回手机号输入框
                if (!phoneNumView.isValid()) {
                    // The refocus is posted 200 ms later rather than done inline. It returns focus
                    // to the number field with the cursor at the end and shows the keyboard.
                    phoneNumView.postDelayed(this::refocusPhoneInput, 200);
                }
            }

            @Override
            public void onDecorationAdded() {
            }

            private void refocusPhoneInput() {
                phoneNumView.requestInputFocus();
                phoneNumView.setSelection(phoneNumView.getContentText().toString().length());
                SoftInputManager.showSoftInput(getFocusedView());
            }
        });
        //手机号输入框焦点监听
        phoneNumView.setOnEditTextFocusChangeListener(new InputItemLayoutView.OnEditTextFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    //获取到焦点，去掉错误提示
                    phoneErrorView.setVisibility(View.GONE);
                    AccessPointReporter.newInstance()
                            .setAccessPoint("interestingdate")
                            .setEventId(236)
                            .setAccessPointDesc("手机输入框点击")
                            .setExtInt1(loginType)
                            .reportNow();
                } else {
                    //失去焦点，判断是否输入了正确的手机号
                    if (!phoneNumView.isValid()) {
                        phoneErrorView.setVisibility(View.VISIBLE);
                        phoneErrorView.setText(R.string.please_input_correct_phone);
                    }
                }
            }
        });

        //验证码修饰监听
        identityCodeView.setOnDecorationListener(new InputItemLayoutView.OnDecorationListener() {
            @Override
            public void onDecorationRemoved() {
                //手机号正确时，延迟将焦点移到验证码输入框
                if (phoneNumView.isValid()) {
                    // Posted on the number view but moves focus to the code field, enabling the
                    // send button first, again after 200 ms.
                    phoneNumView.postDelayed(this::refocusCodeInput, 200);
                }
            }

            @Override
            public void onDecorationAdded() {
            }

            private void refocusCodeInput() {
                identityCodeView.setCodeBtnEnable(true);
                identityCodeView.focusCodeInput();
                SoftInputManager.showSoftInput(getFocusedView());
            }
        });
        //设置发送验证码按钮点击监听
        identityCodeView.setSendLayoutOnclickListener(this::onSendCodeClick);
        //验证码输入项焦点变化
        identityCodeView.setOnEditTextFocusChangeListener(new InputIdentityCodeView.OnEditTextFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    codeErrorView.setVisibility(View.GONE);
                    AccessPointReporter.newInstance()
                            .setAccessPoint("interestingdate")
                            .setEventId(237)
                            .setAccessPointDesc("验证码输入框点击")
                            .setExtInt1(loginType)
                            .reportNow();
                } else {
                    // Losing focus with an invalid code shows the code error label.
                    if (!identityCodeView.isCodeValid()) {
                        codeErrorView.setVisibility(View.VISIBLE);
                        codeErrorView.setText(R.string.please_input_correct_code);
                    }
                }
            }
        });
    }

    private static void onProtocolClick(View v) {
        AccessPointReporter.newInstance()
                .setAccessPoint("interestingdate")
                .setEventId(242)
                .setAccessPointDesc("服务协议点击")
                .report();
        ActivitySwitchUtils.toServiceProtocol();
    }

    /**
     * The statistics event is reported before validation, so it also counts taps that stop at the
     * number check. Only the number is re-checked here; the code relies on updateLoginButton
     * having enabled the button.
     */
    private void onLoginClick(View v) {
        // 手机号码登录页面登录按钮
        AccessPointReporter.newInstance()
                .setAccessPoint("interestingdate")
                .setEventId(109)
                .setAccessPointDesc("手机号登录页-确定按钮点击")
                .setExtInt1(loginType)
                .report();
        String phoneNum = phoneNumView.getPhoneNum();
        if (!ZAUtils.isValidPhoneNum(phoneNum)) {
            return;
        }
        String code = identityCodeView.getCode();
        // Loading is shown before the request; loginType and fromSource come from the base
        // activity.
        LoadingManager.showLoading(this);
        loginController.loginWithSmsCode(loginType, phoneNum, code, fromSource);
    }

    private void onWechatLoginClick(View view) {
        //微信登录按钮点击
        AccessPointReporter.newInstance()
                .setAccessPoint("interestingdate")
                .setEventId(110)
                .setAccessPointDesc("手机号登录页-微信登录按钮点击")
                .report();
        loginWithWechat();
    }

    /**
     * 手机号输入变化
     */
    private void onPhoneNumChanged(String input) {
        // Runs on every number change, so the login button follows the number as well as the code.
        updateLoginButton();
        if (phoneNumView.isValid()) {
            //手机号正确时恢复发送验证码按钮状态
            identityCodeView.setCodeBtnEnable(true);
        } else {
            //手机号不正确时直接置空验证码输入框并禁用发送验证码按钮
            identityCodeView.setCode("");
            // An invalid number clears the code, disables sending and cancels the presenter's
            // countdown, so editing the number restarts the code flow.
            identityCodeView.setCodeBtnEnable(false);
            // 手机号不符合要求时清除验证码项倒计时
            codePresenter.cancelCountdown();
        }
    }

    /**
     * 手机号达到最大长度回调
     */
    private void onMaxLengthReached() {
        identityCodeView.focusCodeInput();
        identityCodeView.setCodeBtnEnable(true);
    }

    /**
     * Returns silently on an invalid number. Otherwise it shows the send area's loading state and
     * disables the button before asking the presenter, which receives the number and the constant
     * 1.
     */
    private void onSendCodeClick(View view) {
        if (!ZAUtils.isValidPhoneNum(phoneNumView.getPhoneNum())) {
            return;
        }
        // 手机号码登录页面验证码按钮
        AccessPointReporter.newInstance()
                .setAccessPoint("interestingdate")
                .setEventId(108)
                .setAccessPointDesc("手机号登录页-获取验证码按钮点击")
                .setExtInt1(loginType)
                .report();
        getIdentityCodeView().setSendLayoutLoading(true);
        getIdentityCodeView().setCodeBtnEnable(false);
        sendIdentifyCode();
    }

    /**
     * 更新手机登录键状态
     */
    private void updateLoginButton() {
        //手机号和验证码都正确时才可以点击登录
        if (phoneNumView.isValid() && identityCodeView.isCodeValid()) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    /**
     * 发送手机验证码
     */
    public void sendIdentifyCode() {
        // Public, and reads the number from the view at call time.
        codePresenter.requestIdentifyCode(phoneNumView.getPhoneNum(), 1);
    }

    /**
     * Overrides the base class hook to return false for this page.
     */
    @Override
    protected boolean isAutoLoginEnabled() {
        return false;
    }

    @Override
    public void showPhoneError(String errorMsg) {
        // An empty message leaves the label as it is.
        if (!TextUtils.isEmpty(errorMsg)) {
            phoneErrorView.setVisibility(View.VISIBLE);
            phoneErrorView.setText(errorMsg);
        }
    }

    /**
     * releaseResources runs after super.finish on every finish, including the back button and the
     * loginSuccess broadcast path.
     */
    @Override
    public void finish() {
        super.finish();
        releaseResources();
    }

    /**
     * After the base handling, a non-empty loginName moves focus: back to the number field when
     * the number is invalid, otherwise to the code field with sending enabled. The keyboard is
     * then shown.
     */
    @Override
    public void onLoginSuccess(String loginName, String password, int loginType, ProfileSwitchEntity profileSwitchEntity) {
        super.onLoginSuccess(loginName, password, loginType, profileSwitchEntity);
        if (!TextUtils.isEmpty(loginName)) {
            if (!phoneNumView.isValid()) {
                phoneNumView.requestInputFocus();
                phoneNumView.setSelection(phoneNumView.getContentText().toString().length());
            } else {
                identityCodeView.setCodeBtnEnable(true);
                identityCodeView.focusCodeInput();
            }
            SoftInputManager.showSoftInput(getFocusedView());
        }
    }


    @Override
    public void onLoginFailure(int type, String errorCode, String errorMessage) {
        // Three error codes stay on this page as inline labels: "-980105" under the number, and
        // "-980102" and "-980119" under the code. Any other code goes to the base class handling.
        if ("-980105".equals(errorCode)) {
            phoneErrorView.setVisibility(View.VISIBLE);
            phoneErrorView.setText(errorMessage);
        } else if ("-980102".equals(errorCode) || "-980119".equals(errorCode)) {
            //验证码错误
            codeErrorView.setVisibility(View.VISIBLE);
            codeErrorView.setText(errorMessage);
        } else {
            super.onLoginFailure(type, errorCode, errorMessage);
        }
    }

    /**
     * Exposes the code view through the IIdentifyCodeContract.IView contract; onSendCodeClick also
     * uses it.
     */
    @Override
    public InputIdentityCodeView getIdentityCodeView() {
        return identityCodeView;
    }

    /**
     * Reports the number field's validity through the contract.
     */
    @Override
    public boolean isPhoneNumValid() {
        return phoneNumView.isValid();
    }

    /**
     * Called for the login_success broadcast; finish also releases resources.
     */
    public void loginSuccess() {
        finish();
    }
}
