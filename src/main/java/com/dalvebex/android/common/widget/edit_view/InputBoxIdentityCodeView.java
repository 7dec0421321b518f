/*
 * Combines an InputBoxView cell field with a send control, a loading indicator and a countdown
 * label, all looked up from a caller-supplied layout by inflateLayout. setCountDown disables the
 * control and starts a timer whose ticks rewrite the label and whose finish calls resetSendState
 * to re-enable it. While isCounting is true or the progress bar is visible, outside requests to
 * enable or disable the control are ignored. Every real change of the control's enabled state is
 * reported to the SendLayoutListener with the requestRemote flag that caused it.
 */
package com.dalvebex.android.common.widget.edit_view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvebex.android.common.R;
import com.dalvebex.android.common.utils.AccountTool;

/**
 * 输入文本的格子View
 * @see #inflateLayout(int) 必须调用此方法加载布局
 */
public class InputBoxIdentityCodeView extends RelativeLayout implements IInputIdentityCode {

    /**
     * Set on the first dispatchDraw so onFirstDraw is delivered once per view instance; nothing in
     * this class clears it.
     */
    public boolean decorationShown = false;
    public InputBoxView inputBox;
    public TextView identifyTextView;
    public TextView leftTextView;
    public View lineView;
    // 发送验证码
    public View sendLayout;
    // 获取验证码的加载框
    public View progressBar;
    // 是否在倒计时
    public boolean isCounting;
    public SMSCodeCountDownTimer countDownTimer;
    public OnTimeFinishLisenter onTimeFinishLisenter;
    public TextWatcher textWatcher;
    public SendLayoutListener sendLayoutListener;
    public InputItemLayoutView.OnDecorationListener onDecorationListener;
    public OnEditTextFocusChangeListener onEditTextFocusChangeListener;

    public InputBoxIdentityCodeView(@NonNull Context context) {
        this(context, null);
    }

    public InputBoxIdentityCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputBoxIdentityCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout must contain sms_code_edit, because bindFocusListener dereferences inputBox right
     * after the lookup; other missing ids leave their fields null.
     */
    public void inflateLayout(int layoutRes) {
        RelativeLayout.inflate(getContext(), layoutRes, this);
        findViews();
        bindFocusListener();
    }

    // 判断验证码是否输入完整
    @Override
    public boolean isCodeComplete() {
        // Counts the raw text, whitespace included, so four characters or more count as complete
        // whatever box count the InputBoxView is configured with.
        return inputBox.getText().toString().length() >= 4;
    }

    @Override
    public void requestCodeFocus() {
        inputBox.setFocusable(true);
        inputBox.setFocusableInTouchMode(true);
        inputBox.requestFocus();
        // Places the caret after the last character so further typing appends.
        inputBox.setSelection(inputBox.getText().length());
    }

    @Override
    public void setSendLayoutListener(SendLayoutListener listener) {
        sendLayoutListener = listener;
        if (sendLayout != null) {
            sendLayout.setOnClickListener(v -> {
                if (sendLayoutListener != null) {
                    sendLayoutListener.onSendClick();
                }
            });
        }
    }

    @Override
    public void setOnEditTextFocusChangeListener(OnEditTextFocusChangeListener onEditTextFocusChangeListener) {
        this.onEditTextFocusChangeListener = onEditTextFocusChangeListener;
    }

    @Override
    public void setEditTextListener(TextWatcher watcher) {
        textWatcher = watcher;
        // Adds rather than replaces: each call attaches another watcher, and only the latest one
        // is remembered for removal on detach.
        inputBox.addTextChangedListener(textWatcher);
    }

    @Override
    public void setLeftTxt(String text) {
        if (!TextUtils.isEmpty(text)) {
            leftTextView.setText(text);
        }
    }

    public void setLeftTxtColor(int color) {
        leftTextView.setTextColor(color);
    }

    @Override
    public void setLineVisibility(int visibility) {
        if (lineView != null) {
            lineView.setVisibility(visibility);
        }
    }

    @Override
    public void setOnTimeFinishLisenter(OnTimeFinishLisenter onTimeFinishLisenter) {
        this.onTimeFinishLisenter = onTimeFinishLisenter;
    }

    @Override
    public void setCountDown(long millisInFuture) {
        // Durations under one second or above AccountTool.defaultTimeoutMillis are not counted
        // down; e.g. 500 ms goes straight to resetSendState and the control is re-enabled.
        if (millisInFuture < 1000L || millisInFuture > AccountTool.defaultTimeoutMillis) {
            resetSendState();
        } else {
            // Calls applySendLayoutEnabled directly, bypassing the isCounting and progress-bar
            // guard in setSendLayoutEnabled, so the control is disabled even while the loading
            // indicator is still showing.
            applySendLayoutEnabled(false, false);
            countDownTimer = new SMSCodeCountDownTimer(millisInFuture, 1000L);
            countDownTimer.start();
            // Hides the progress bar and shows the label so the tick text is visible; from here
            // setSendLayoutEnabled is ignored until the timer finishes or is cancelled.
            setSendLayoutLoading(false);
            isCounting = true;
        }
    }

    @Override
    public String getCode() {
        return inputBox.getText().toString().trim();
    }

    @Override
    public void setCode(String code) {
        if (inputBox != null) {
            if (TextUtils.isEmpty(code)) {
                // clearText also resets InputBoxView's full flag, so onInputFull can fire again
                // for the next entry.
                inputBox.clearText();
            } else {
                inputBox.setText(code);
            }
        }
    }

    public void setEditTextBgColor(int color) {
        // Expects a color resource id, not a color value, since it is resolved through
        // getResources().getColor.
        inputBox.setBackgroundColor(getResources().getColor(color));
    }

    @Override
    public void setOnDecorationListener(InputItemLayoutView.OnDecorationListener onDecorationListener) {
        this.onDecorationListener = onDecorationListener;
    }

    public void setOnInputBoxListener(InputBoxView.OnInputBoxListener onInputBoxListener) {
        if (inputBox != null) {
            inputBox.setOnInputBoxListener(onInputBoxListener);
        }
    }

    @Override
    public void setCodeBtnEnable(boolean enable) {
        setSendLayoutEnabled(enable, false);
    }

    @Override
    public void setSendLayoutEnabled(boolean enabled, boolean requestRemote) {
        // Outside requests are dropped while a countdown runs or the loading indicator is visible,
        // so the timer or the pending request keeps control of the button.
        if (!isCounting && progressBar.getVisibility() != View.VISIBLE) {
            applySendLayoutEnabled(enabled, requestRemote);
        }
    }

    @Override
    public void setSendLayoutLoading(boolean isLoading) {
        progressBar.setVisibility(isLoading ? VISIBLE : GONE);
        // The indicator and the label swap places; exactly one of them is visible after this call.
        identifyTextView.setVisibility(isLoading ? GONE : VISIBLE);
    }

    public class SMSCodeCountDownTimer extends CountDownTimer {

        public SMSCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the control and restores the send label before the finish listener runs,
            // so the listener sees the reset state.
            resetSendState();
            if (onTimeFinishLisenter != null) {
                onTimeFinishLisenter.onTimeFinish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining seconds and +1 rounds up; e.g. 59400 ms left
            // shows 60 and 400 ms left shows 1.
            identifyTextView.setText(String.format(getResources().getString(R.string.login_identify_again), (int) (millisUntilFinished / 1000L) + 1));
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (onDecorationListener != null && !decorationShown) {
            decorationShown = true;
            onDecorationListener.onFirstDraw();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the remembered watcher and stops the timer so no tick writes to the label after
        // the view leaves the window.
        inputBox.removeTextChangedListener(textWatcher);
        textWatcher = null;
        cancelCountDown();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // As a ViewGroup, this layout runs onDraw only on passes where it draws itself, e.g. with
        // a background; each such pass is forwarded to the decoration listener.
        if (onDecorationListener != null) {
            onDecorationListener.onDraw();
        }
    }

    public final void findViews() {
        inputBox = findViewById(R.id.sms_code_edit);
        identifyTextView = findViewById(R.id.tv_get_identify);
        leftTextView = findViewById(R.id.tv_left);
        sendLayout = findViewById(R.id.send_layout);
        lineView = findViewById(R.id.line);
        progressBar = findViewById(R.id.progressbar);
    }

    public final void applySendLayoutEnabled(boolean enabled, boolean requestRemote) {
        if (sendLayout != null) {
            // Compares with the previous state so the listener hears only real transitions;
            // enabling an already enabled control reports nothing.
            boolean preEnabled = sendLayout.isEnabled();

            sendLayout.setEnabled(enabled);
            identifyTextView.setEnabled(enabled);

            if (preEnabled != enabled) {
                if (sendLayoutListener != null) {
                    sendLayoutListener.onSendEnabledChanged(enabled, requestRemote);
                }
            }
        }
    }

    public final void resetSendState() {
        applySendLayoutEnabled(true, false);

        // reset box
        isCounting = false;
        identifyTextView.setText(R.string.login_send_identify);
        setSendLayoutLoading(false);
    }

    public final void bindFocusListener() {
        inputBox.setOnFocusChangeListener((v, hasFocus) -> {
            if (onEditTextFocusChangeListener != null) {
                onEditTextFocusChangeListener.onFocusChange(v, hasFocus);
            }
        });
    }

    /**
     * 取消消时倒计时
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Cleared even when no timer exists, which reopens setSendLayoutEnabled; the label keeps
        // its last tick text because resetSendState is not called here.
        isCounting = false;
    }
}
