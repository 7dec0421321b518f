/*
 * Phone-number and SMS-code screen shared by the login and bind flows. findViews fills the view
 * fields that bindListener and initViewData dereference. The phone input enables the code button
 * only once the number reaches its maximum length, and sending goes through IdentifyCodePresenter
 * with bindScene. When the code box fills, onInputFull validates the number and then, depending on
 * forceBindPhone, calls either mobileBind or identify-code login on LoginPresenter. A local
 * broadcast receiver finishes the screen on "login_success", and most interactions emit
 * access-point reports tagged with loginType.
 */
package com.dalvebex.android.login;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.AccountTool;
import com.dalvebex.android.common.utils.ResourceUtil;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.common.widget.edit_view.IInputIdentityCode;
import com.dalvebex.android.common.widget.edit_view.InputBoxIdentityCodeView;
import com.dalvebex.android.common.widget.edit_view.InputBoxView;
import com.dalvebex.android.common.widget.edit_view.InputItemLayoutView;
import com.dalvebex.android.common.widget.edit_view.InputPhoneNumView;
import com.dalvebex.android.login.contract.IIdentifyCodeContract;
import com.dalvebex.android.login.presenter.IdentifyCodePresenter;
import com.talreren.base.util.LoadingManager;
import com.talreren.base.util.SoftInputManager;
import com.talreren.base.util.StringUtils;

/**
 * 输入手机号基类
 */
public abstract class BaseLoginOrBindPhoneActivity extends BaseLoginActivity
        implements IIdentifyCodeContract.IView, InputBoxView.OnInputBoxListener {

    public IdentifyCodePresenter identifyCodePresenter;
    //标题
    public TextView headerTextView;
    public TextView bindPhoneTips;
    public InputPhoneNumView phoneNumInput;
    public TextView phoneErrorView;
    public InputBoxIdentityCodeView identityCodeBox;
    public TextView codeErrorView;
    /**
     * When true, loginByPhone calls mobileBind instead of identify-code login; subclasses set it
     * from their intent.
     */
    public boolean forceBindPhone;
    /**
     * Scene passed to sendCheckCode; 1 by default, and BindPhoneNumActivity sets 3 for forced
     * binding.
     */
    public int bindScene = 1;
    /**
     * Set by registerLoginReceiver and checked by unregisterLoginReceiver, so unregistering
     * happens only after a context was stored.
     */
    public Context mContext;

    /**
     * The click is reported before validation, so an invalid number is still counted but returns
     * with no loading indicator and no request.
     */
    @Override
    public void onInputFull() {
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(109).
                setAccessPointDesc("手机号登录页-确定按钮点击").setExtInt1(loginType).setExtInt2(getReportType()).report();
        String phoneNum = getPhoneNum();
        boolean vPhoneNum = ZAUtils.checkPhoneNumber(phoneNum);
        if (!vPhoneNum) {
            return;
        }
        LoadingManager.showLoading(this);
        loginByPhone(phoneNum, getIdentityCodeInput().getCode());
    }

    /**
     * Returns "" rather than null when the layout has no phone input.
     */
    public String getPhoneNum() {
        String phone = "";
        if (phoneNumInput != null) {
            phone = phoneNumInput.getPhoneNum();
        }
        return phone;
    }

    public void loginByPhone(String phone, String code) {
        if (forceBindPhone) {
            loginPresenter.mobileBind(phone, code);
        } else {
            // Passes stageToken so that a login started from another flow can carry its token
            // along.
            loginPresenter.loginByIdentifyCode(phone, code, stageToken);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_phone_num;
    }

    @Override
    public void init() {
        super.init();
        getBaseTitleBar().setLeftBtn(R.drawable.icon_back_black, v -> finish());
        setBackgroundColor(R.color.white);
        showTitleBarBottomLine();
        // Created after super.init, so loginPresenter and appConfigPresenter already exist when
        // the code presenter starts.
        identifyCodePresenter = new IdentifyCodePresenter(this, "LOGIN_SMS_TIME");
    }

    public void sendIdentifyCode() {
        identifyCodePresenter.sendCheckCode(getPhoneNum(), bindScene);
    }

    public final void reportPhoneFilled() {
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(450)
                .setAccessPointDesc("手机登录页-默认填充手机号").setExtInt1(loginType).report();
    }

    /**
     * Reports true when no phone input exists, so a layout without one keeps the send button
     * usable.
     */
    @Override
    public boolean isCodeButtonEnabled() {
        return phoneNumInput == null || phoneNumInput.isMaxLengthReached();
    }

    /**
     * Prefills the last known phone, places the cursor at the end and enables the code button. The
     * button is enabled and the lit state reported even when phoneNumInput is null. With no stored
     * phone, the button starts disabled. startCountDown runs in both cases.
     */
    @Override
    public void initViewData() {
        final String phone = AccountTool.getUserPhone();
        if (!StringUtils.isEmpty(phone)) {
            if (phoneNumInput != null) {
                phoneNumInput.setContentText(phone);
                phoneNumInput.setSelection(phoneNumInput.getContentText().length());
                reportPhoneFilled();
            }
            getIdentityCodeInput().setCodeBtnEnable(true);
            reportSendButtonState(true, false);
        } else {
            getIdentityCodeInput().setCodeBtnEnable(false);
        }
        getIdentityCodeInput().setLeftTxt(ResourceUtil.getString(R.string.login_input_identify_code));
        getIdentityCodeInput().setLineVisibility(View.VISIBLE);
        identifyCodePresenter.startCountDown();
    }

    public void reportPhoneExposed() {
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(107).
                setAccessPointDesc("手机号登录页曝光").setExtInt1(loginType).setExtInt2(getReportType()).report();
    }

    public final void reportPhoneLengthOnExit() {
        String currentNum = getPhoneNum();
        // Null-safe length; for example, "138" leaves the page reporting 3.
        int phoneLength = currentNum != null ? currentNum.length() : 0;
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(447)
                .setAccessPointDesc("手机登录页-离开页面时手机号位数").setExtInt1(loginType).setExtInt2(phoneLength).report();
    }

    public void reportCodeInputClick() {
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(237).
                setAccessPointDesc("验证码输入框点击").setExtInt1(loginType).report();
    }

    public void reportSendCodeClick() {
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(108).
                setAccessPointDesc("手机号登录页-获取验证码按钮点击").setExtInt1(loginType).setExtInt2(getReportType()).report();
    }

    /**
     * The phone listeners, and the code box's first-draw listener that reads phoneNumInput, are
     * attached only when the phone input exists.
     */
    @Override
    public void bindListener() {
        if (phoneNumInput != null) {
            phoneNumInput.setListener(content -> {
                // Reaching maximum length moves focus to the code box and enables sending.
                if (phoneNumInput.isMaxLengthReached()) {
                    getIdentityCodeInput().requestCodeFocus();
                    getIdentityCodeInput().setCodeBtnEnable(true);
                } else {
                    // Shortening the number clears any typed code, disables sending and stops the
                    // running countdown.
                    getIdentityCodeInput().setCode("");
                    getIdentityCodeInput().setCodeBtnEnable(false);
                    identifyCodePresenter.stopCountDown();
                }
            });

            phoneNumInput.setOnDecorationListener(new InputItemLayoutView.OnDecorationListener() {
                @Override
                public void onFirstDraw() {
                    // On first draw, exactly one of the two fields takes focus: the phone field if
                    // the number is incomplete, otherwise the code box (see the listener below).
                    if (!phoneNumInput.isMaxLengthReached()) {
                        // The 200 ms delay lets layout settle before focusing, moving the cursor
                        // to the end and raising the keyboard.
                        phoneNumInput.postDelayed(() -> {
                            phoneNumInput.focusEditText();
                            phoneNumInput.setSelection(phoneNumInput.getContentText().toString().length());
                            SoftInputManager.showSoftInputDelayed(getActivity());
                        }, 200);
                    }
                }

                @Override
                public void onDraw() {

                }
            });

            phoneNumInput.setOnEditTextFocusChangeListener(new InputItemLayoutView.OnEditTextFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        phoneErrorView.setVisibility(View.GONE);
                        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(236).
                                setAccessPointDesc("手机输入框点击").setExtInt1(loginType).report();
                    } else {
                        // Leaving the phone field with an incomplete number shows the
                        // correct-phone error.
                        if (!phoneNumInput.isMaxLengthReached()) {
                            phoneErrorView.setVisibility(View.VISIBLE);
                            phoneErrorView.setText(R.string.please_input_correct_phone);
                        }
                    }
                }
            });

            getIdentityCodeInput().setOnDecorationListener(new InputItemLayoutView.OnDecorationListener() {
                @Override
                public void onFirstDraw() {
                    if (phoneNumInput.isMaxLengthReached()) {
                        phoneNumInput.postDelayed(() -> {
                            getIdentityCodeInput().setCodeBtnEnable(true);
                            getIdentityCodeInput().requestCodeFocus();
                            SoftInputManager.showSoftInputDelayed(getActivity());
                        }, 200);
                    }
                }

                @Override
                public void onDraw() {

                }
            });
        }

        getIdentityCodeInput().setSendLayoutListener(new IInputIdentityCode.SendLayoutListener() {
            @Override
            public void onSendEnabledChanged(final boolean enabled, final boolean loading) {
                reportSendButtonState(enabled, loading);
            }

            @Override
            public void onSendClick() {
                // An invalid number leaves the button untouched and sends nothing.
                final boolean vPhoneNum = ZAUtils.checkPhoneNumber(getPhoneNum());
                if (!vPhoneNum)
                    return;
                // The (false, true) pair is the one combination that reportSendButtonState skips,
                // so entering the loading state is not counted as greyed out.
                getIdentityCodeInput().setSendLayoutEnabled(false, true);
                getIdentityCodeInput().setSendLayoutLoading(true);
                sendIdentifyCode();
                reportSendCodeClick();
            }
        });

        getIdentityCodeInput().setOnEditTextFocusChangeListener(new IInputIdentityCode.OnEditTextFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    codeErrorView.setVisibility(View.GONE);
                    reportCodeInputClick();
                } else {
                    // Leaving the code box with an incomplete code shows the correct-code error.
                    if (!getIdentityCodeInput().isCodeComplete()) {
                        codeErrorView.setVisibility(View.VISIBLE);
                        codeErrorView.setText(R.string.please_input_correct_code);
                    }
                }
            }
        });
        identityCodeBox.setOnInputBoxListener(this);
        // The receiver must exist before registerLoginReceiver, which registers whatever
        // loginSuccessReceiver holds.
        loginSuccessReceiver = new BaseLoginOrBindPhoneActivity$$BroadcastReceiver(this);
        registerLoginReceiver(this);

        reportPhoneExposed();
    }

    /**
     * Counts lit and greyed button states. For example, (true, false) reports 448, (false, false)
     * reports 449, and (false, true) reports nothing.
     */
    public final void reportSendButtonState(boolean enabled, boolean loading) {
        if (!enabled && loading) {
            return;
        }
        final int reportId = enabled ? 448 : 449;
        final String reportTag = enabled ? "手机登录页-验证码按钮点亮次数" : "手机登录页-验证码按钮置灰次数";
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(reportId).
                setAccessPointDesc(reportTag).setExtInt1(loginType).report();
    }

    @Override
    public void onLoginError(String errorCode, String error) {
        // This code shows its message under the phone field.
        if ("-980105".equals(errorCode)) {
            phoneErrorView.setVisibility(View.VISIBLE);
            phoneErrorView.setText(error);
        } else if ("-980102".equals(errorCode)
                || "-980119".equals(errorCode)
                || "-980129".equals(errorCode)
                || "-980110".equals(errorCode)) {
            // These four codes show their message under the code box and clear the typed code so
            // it can be re-entered.
            codeErrorView.setVisibility(View.VISIBLE);
            codeErrorView.setText(error);
            getIdentityCodeInput().setCode("");
        } else {
            // Any other code falls back to the base class's forbid dialog and toast.
            super.onLoginError(errorCode, error);
        }
    }

    @Override
    public void showErrorMessage(String msg) {
        // An empty message leaves the current error state unchanged.
        if (!TextUtils.isEmpty(msg)) {
            phoneErrorView.setVisibility(View.VISIBLE);
            phoneErrorView.setText(msg);
        }
    }

    @Override
    public void findViews() {
        headerTextView = find(R.id.tv_headers);
        identityCodeBox = find(R.id.ii_box_identity);
        bindPhoneTips = find(R.id.bind_phone_tips);
        phoneNumInput = find(R.id.ip_phone_edit);
        phoneErrorView = find(R.id.tv_phone_error);
        codeErrorView = find(R.id.tv_code_error);
        identityCodeBox.inflateLayout(R.layout.identity_code_box_item);
    }

    @Override
    public void finish() {
        super.finish();
        hideSoftInput();
        // The exit length is reported only when isFirstLoginFlag is false.
        if (!AccountManager.getInstance().isFirstLoginFlag()) {
            reportPhoneLengthOnExit();
        }
    }

    @Override
    public IInputIdentityCode getIdentityCodeInput() {
        return identityCodeBox;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy; relies on mContext set during bindListener.
        unregisterLoginReceiver(this);
    }

    /**
     * Reached from the login-success broadcast.
     */
    public void loginSuccess() {
        finish();
    }

    /**
     * 登录成功的广播
     */
    public BaseLoginOrBindPhoneActivity$$BroadcastReceiver loginSuccessReceiver;

    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent inside this app reach the
     * receiver.
     */
    public final void registerLoginReceiver(Activity activity) {
        mContext = activity;
        if (mContext == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_success");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(loginSuccessReceiver, filter);
    }

    public final void unregisterLoginReceiver(Object object) {
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(loginSuccessReceiver);
        }
        // Clears the receiver even when no context was stored.
        loginSuccessReceiver = null;
    }

}
