/*
 * Drives the verification-code input: it asks the server for a code, records when the code was
 * sent and runs the resend countdown. sendCheckCode checks the number and calls checkSmsCode. On
 * success it stores the send time under mPhone, may replace the static
 * AccountTool.defaultTimeoutMillis with the server's gap, and restarts the countdown. Every
 * failure path re-enables the send button instead. restoreCountDown reads the stored time back, so
 * a countdown started earlier resumes with the time left.
 */
package com.dalvebex.android.login.presenter;

import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.utils.AccountTool;
import com.dalvebex.android.common.utils.DebugUtils;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.login.api.IdentifyCodeService;
import com.dalvebex.android.login.contract.IIdentifyCodeContract;
import com.dalvebex.android.login.entity.CheckSmsEntity;
import com.dalvebex.android.login.model.IdentifyCodeModel;
import com.talreren.base.util.ToastUtils;
import com.talreren.network.ZANetwork;

public class IdentifyCodePresenter implements IIdentifyCodeContract.IPresenter {

    public IIdentifyCodeContract.IView mView;
    public IdentifyCodeService mService;
    /**
     * Preference key under which the send time is stored and read back.
     */
    public String mPhone;

    public IdentifyCodePresenter(IIdentifyCodeContract.IView view, String phone) {
        this.mView = view;
        new IdentifyCodeModel();
        mService = ZANetwork.createService(IdentifyCodeService.class);
        this.mPhone = phone;
    }

    /**
     * 重置倒计时时长
     */
    public final void resetCountDown() {
        // Restarts the countdown at the full length, which the server's sendGap may have changed.
        mView.getIdentityCodeInput().setCountDown(AccountTool.defaultTimeoutMillis);
    }

    /**
     * 开始倒计时
     */
    public void startCountDown() {
        restoreCountDown();
        // When the timer ends, the send control leaves its loading state and is enabled only if
        // the view's isCodeButtonEnabled allows it.
        mView.getIdentityCodeInput().setOnTimeFinishLisenter(() -> {
            mView.getIdentityCodeInput().setSendLayoutLoading(false);
            mView.getIdentityCodeInput().setCodeBtnEnable(mView.isCodeButtonEnabled());
        });
    }

    /**
     * 停止倒计时
     */
    public void stopCountDown() {
        // Ends the countdown as its timer's end would: the send label back, the button lit as the
        // number allows.
        mView.getIdentityCodeInput().cancelCountDown();
        mView.getIdentityCodeInput().setCountDown(0);
        enableSendButton();
    }

    /**
     * 恢复倒计时状态
     */
    public boolean restoreCountDown() {
        // Time left is the timeout minus the time since the last send. For example, with a 60000
        // ms timeout and a send 20000 ms ago, 40000 ms remain.
        long leftTime = AccountTool.defaultTimeoutMillis - (System.currentTimeMillis() - AccountTool.getLongPreference(mPhone));
        // A second or less left counts as finished. More than the full timeout means the stored
        // time lies in the future, so it is ignored too. For example, 500 ms left returns false
        // and leaves the input untouched.
        if (leftTime > 1000 && leftTime <= AccountTool.defaultTimeoutMillis) {
            mView.getIdentityCodeInput().setCountDown(leftTime);
            return true;
        }
        return false;
    }

    /**
     * Does the same work as the timer-finish listener, for paths where the request never started
     * or failed.
     */
    public final void enableSendButton() {
        mView.getIdentityCodeInput().setSendLayoutLoading(false);
        mView.getIdentityCodeInput().setCodeBtnEnable(mView.isCodeButtonEnabled());
    }

    /**
     * 发送验证码
     */
    public void sendCheckCode(final String phone, int smsType) {
        if (!ZAUtils.checkPhoneNumber(phone)) {
            enableSendButton();
            return;
        }
        ZANetwork.getRequestManager(mView.getLifecycleProvider())
            .request(mService.checkSmsCode(phone, smsType))
            .callback(new ZANetworkCallback<ZAResponse<CheckSmsEntity>>() {
                @Override
                public void onSuccess(ZAResponse<CheckSmsEntity> response) {
                    DebugUtils.logInfo("IdentifyCodePresenter", "checkSendSms:" + response.toString());
                    // The send time is stored and the countdown restarted even when the reply
                    // carries an error flag; that flag only adds a toast.
                    AccountTool.setUserPhone(phone);
                    // 记录发送验证码的时间
                    AccountTool.putLongPreference(mPhone, System.currentTimeMillis());
                    if (response != null && response.isError) {
                        ToastUtils.showToast(mView.getContext(), response.errorMessage);
                    }
                    if (response.data != null && response.data.getSendGap() > 0) {
                        // sendGap is in seconds, and the long literal keeps the product in long
                        // arithmetic, so 60 gives 60000 ms. The field is static, so later
                        // countdowns of every presenter use this value.
                        AccountTool.defaultTimeoutMillis = response.data.getSendGap() * 1000L;
                    }
                    resetCountDown();
                }

                @Override
                public void showErrorMessage(String errorCode, String errorMessage) {
                    // This server code goes to the view's own error display; other codes use the
                    // base callback's handling.
                    if ("-980105".equals(errorCode)) {
                        mView.showErrorMessage(errorMessage);
                    } else {
                        super.showErrorMessage(errorCode, errorMessage);
                    }
                    enableSendButton();
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    enableSendButton();
                }
            });
    }
}
