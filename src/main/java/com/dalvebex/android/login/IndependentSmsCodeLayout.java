/*
 * Hosts a one-time-code input box plus a send button that switches between a send label, a loading
 * image and a per-second countdown, and exposes this through the IInputIdentityCode methods.
 * setCountDown starts an inner CountDownTimer whose ticks rewrite the button text and whose finish
 * calls resetToSendState and then the time-finish listener. The flags mInCountdown and the loading
 * image's visibility together block outside enable requests while a countdown or load is shown,
 * whereas setSendEnabled changes the button directly and reports real changes to the send
 * listener. Detaching removes the text watcher and cancels any running countdown.
 */
package com.dalvebex.android.login;

import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvebex.android.common.utils.AccountTool;
import com.dalvebex.android.common.widget.edit_view.IInputIdentityCode;
import com.dalvebex.android.common.widget.edit_view.InputBoxView;
import com.dalvebex.android.common.widget.edit_view.InputItemLayoutView;

/**
 * @description 完全自定义的layout，实现IInputIdentityCode接口
 */

public class IndependentSmsCodeLayout extends ConstraintLayout implements IInputIdentityCode {

    public InputBoxView mInputBoxView;
    public View mSendBtnLayout;
    public TextView mSendBtnText;
    public View mLoadingImageView;
    public TextWatcher mEditTextWatcher;
    public SendLayoutListener mSendLayoutListener;
    public InputItemLayoutView.OnDecorationListener mDecorationListener;
    /**
     * Set true by setCountDown and cleared by cancelCountDown and resetToSendState; while true,
     * setSendLayoutEnabled ignores callers.
     */
    public boolean mInCountdown;
    /**
     * Never reset, so onFirstDraw fires at most once per instance.
     */
    public boolean mHasDecoration;
    public OnTimeFinishLisenter mOnTimeLisenter;
    public SMSCodeCountDownTimer mCountDownTimer;

    protected IndependentSmsCodeLayout() {
        super(null);
    }

    @Override
    public boolean isCodeComplete() {
        // Counts the untrimmed text, unlike getCode, so "12 " has length 3 and is not complete,
        // while " 123" has length 4 and is.
        return mInputBoxView.getText().toString().length() >= 4;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after children draw, so the listener sees the first full frame.
        if (mDecorationListener != null && !mHasDecoration) {
            //只在第一次被绘制的时候回调
            mHasDecoration = true;
            mDecorationListener.onFirstDraw();
        }
    }

    @Override
    public String getCode() {
        return mInputBoxView.getText().toString().trim();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The watcher is both removed and dropped, so a later setEditTextListener is needed to
        // listen again after reattach.
        mInputBoxView.removeTextChangedListener(mEditTextWatcher);
        mEditTextWatcher = null;
        // Stopping the timer here means its onFinish never runs, so the time-finish listener is
        // not told about a countdown cut short by detaching.
        cancelCountDown();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDecorationListener != null) {
            mDecorationListener.onDraw();
        }
    }

    public void cancelCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mInCountdown = false;
    }

    @Override
    public void setCode(String code) {
        if (mInputBoxView != null) {
            // Null and "" both clear the box rather than setting empty text.
            if (TextUtils.isEmpty(code)) {
                mInputBoxView.clearText();
            } else {
                mInputBoxView.setText(code);
            }
        }
    }

    @Override
    public void setCodeBtnEnable(boolean enable) {
        // Goes through the guarded path, so this has no effect during a countdown or while loading
        // is shown.
        setSendLayoutEnabled(enable, false);
    }

    @Override
    public void setCountDown(long countDownTime) {
        // Cancelling first stops an older timer from later firing onFinish and resetting the state
        // set up below.
        cancelCountDown();
        // Values under one second or above AccountTool.defaultTimeoutMillis do not start a timer
        // and restore the send label instead.
        if (countDownTime < 1000 || countDownTime > AccountTool.defaultTimeoutMillis) {
            resetToSendState();
            return;
        }
        // Calls setSendEnabled directly because the guarded setSendLayoutEnabled would be ignored
        // once mInCountdown is set.
        setSendEnabled(false, false);
        // Adds 1050 ms on top of the request, so 60000 runs for 61050 ms with ticks every 1000 ms.
        long realCountDownTime = countDownTime + 1050;
        mCountDownTimer = new SMSCodeCountDownTimer(realCountDownTime, 1000);
        mCountDownTimer.start();
        // Swaps the loading image for the countdown text so the ticks are visible.
        setSendLayoutLoading(false);
        mInCountdown = true;
    }

    public void setEditTextBgColor(int colorRes) {
        mInputBoxView.setBackgroundColor(getResources().getColor(colorRes));
    }

    @Override
    public void setEditTextListener(TextWatcher watcher) {
        mEditTextWatcher = watcher;
        mInputBoxView.addTextChangedListener(mEditTextWatcher);
    }

    @Override
    public void setLeftTxt(String txt) {

    }

    public void setLeftTxtColor(int color) {

    }

    @Override
    public void setLineVisibility(int visibility) {

    }

    @Override
    public void setOnDecorationListener(InputItemLayoutView.OnDecorationListener listener) {
        mDecorationListener = listener;
    }

    @Override
    public void setOnEditTextFocusChangeListener(OnEditTextFocusChangeListener l) {

    }

    public void setOnInputBoxListener(InputBoxView.OnInputBoxListener onInputBoxListener) {
        mInputBoxView.setOnInputBoxListener(onInputBoxListener);
    }

    @Override
    public void setOnTimeFinishLisenter(OnTimeFinishLisenter l) {
        mOnTimeLisenter = l;
    }

    @Override
    public void setSendLayoutListener(SendLayoutListener listener) {
        mSendLayoutListener = listener;
        // The click handler reads the field at click time, so setting a null listener later makes
        // clicks do nothing.
        mSendBtnLayout.setOnClickListener(v -> {
            if (mSendLayoutListener != null) {
                mSendLayoutListener.onSendClick();
            }
        });
    }

    @Override
    public void setSendLayoutLoading(boolean isLoading) {
        // While the loading image is VISIBLE, setSendLayoutEnabled refuses changes.
        mLoadingImageView.setVisibility(isLoading ? VISIBLE : GONE);
        mSendBtnText.setVisibility(isLoading ? GONE : VISIBLE);
    }

    public final void resetToSendState() {
        // Bypasses the guard so the button is enabled even though mInCountdown is still true at
        // this point.
        setSendEnabled(true, false);
        mInCountdown = false;
        mSendBtnText.setText(com.dalvebex.android.common.R.string.login_send_identify);
        setSendLayoutLoading(false);
    }

    @Override
    public void setSendLayoutEnabled(boolean isEnabled, boolean fromUI) {
        // Only applies outside a countdown and while the loading image is hidden; otherwise the
        // request is dropped, not queued.
        if (!mInCountdown && mLoadingImageView.getVisibility() != VISIBLE) {
            setSendEnabled(isEnabled, fromUI);
        }
    }

    public final void setSendEnabled(boolean isEnabled, boolean fromUI) {
        final boolean oldIsEnabled = mSendBtnLayout.isEnabled();
        mSendBtnLayout.setEnabled(isEnabled);
        mSendBtnText.setEnabled(isEnabled);
        // The listener is told only on a real change, so enabling an already enabled button
        // reports nothing.
        if (oldIsEnabled != isEnabled && mSendLayoutListener != null) {
            mSendLayoutListener.onSendEnabledChanged(isEnabled, fromUI);
        }
    }

    @Override
    public void requestCodeFocus() {
        mInputBoxView.setFocusable(true);
        mInputBoxView.setFocusableInTouchMode(true);
        mInputBoxView.requestFocus();
        // Moves the caret after the last character before the click is performed.
        mInputBoxView.setSelection(mInputBoxView.getText().length());
        mInputBoxView.performClick();
    }

    /**
     * Non-static, so each timer holds its layout and writes to that layout's views.
     */
    public class SMSCodeCountDownTimer extends CountDownTimer {

        public SMSCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            IndependentSmsCodeLayout.this.resetToSendState();
            if (IndependentSmsCodeLayout.this.mOnTimeLisenter != null) {
                IndependentSmsCodeLayout.this.mOnTimeLisenter.onTimeFinish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left are truncated, so 59990 ms remaining shows as 59.
            IndependentSmsCodeLayout.this.mSendBtnText.setText(
                    String.format(IndependentSmsCodeLayout.this.getResources().getString(com.dalvebex.android.common.R.string.login_identify_again),
                            (int) (millisUntilFinished / 1000)));
        }
    }
}
