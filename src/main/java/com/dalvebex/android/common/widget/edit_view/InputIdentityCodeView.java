/*
 * Wraps the fixed identity_code_item layout, inflated in the constructor, as a plain EditText code
 * field beside a send control, a loading indicator and a countdown label. setCountDown stops any
 * running timer, disables the control and starts a countdown with one-second ticks, whose finish
 * re-enables the control via resetSendState and notifies the finish listener. While a countdown
 * runs or the indicator is shown, setSendLayoutEnabled ignores outside requests. Each real change
 * of the control's enabled state goes to the SendLayoutListener with its requestRemote flag.
 */
package com.dalvebex.android.common.widget.edit_view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvebex.android.common.R;
import com.dalvebex.android.common.utils.AccountTool;

/**
 * 输入文本的条状View
 */
public class InputIdentityCodeView extends FrameLayout implements IInputIdentityCode {

    public boolean decorationShown = false;

    public EditText inputEdit;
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

    public InputIdentityCodeView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Inflates and binds in the constructor, so the child fields are set as soon as the view is
     * created, whether from code or XML.
     */
    public InputIdentityCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        findViews();
        bindFocusListener();
    }

    // 判断验证码是否输入完整
    @Override
    public boolean isCodeComplete() {
        // Four raw characters or more count as complete; whitespace is included in the count.
        return inputEdit.getText().toString().length() >= 4;
    }

    @Override
    public void requestCodeFocus() {
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        // Moves the caret to the end so typing appends to existing text.
        inputEdit.setSelection(inputEdit.getText().length());
    }

    @Override
    public void setSendLayoutListener(SendLayoutListener listener) {
        sendLayoutListener = listener;
        // sendLayout is used without a null check here, so the layout must contain send_layout.
        sendLayout.setOnClickListener(v -> {
            if (sendLayoutListener != null) {
                sendLayoutListener.onSendClick();
            }
        });
    }

    @Override
    public void setOnEditTextFocusChangeListener(OnEditTextFocusChangeListener onEditTextFocusChangeListener) {
        this.onEditTextFocusChangeListener = onEditTextFocusChangeListener;
    }

    @Override
    public void setEditTextListener(TextWatcher watcher) {
        textWatcher = watcher;
        // Each call adds another watcher; only the last one is kept for removal on detach.
        inputEdit.addTextChangedListener(textWatcher);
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
        // Stops any earlier timer first, so a second call restarts the countdown rather than
        // running two against the same label.
        cancelCountDown();
        // Below one second or beyond AccountTool.defaultTimeoutMillis no countdown runs; e.g. 0 ms
        // returns the control to its enabled send state.
        if (millisInFuture < 1000L || millisInFuture > AccountTool.defaultTimeoutMillis) {
            resetSendState();
        } else {
            // Goes straight to applySendLayoutEnabled, since setSendLayoutEnabled would be blocked
            // if the loading indicator were still visible.
            applySendLayoutEnabled(false, false);
            countDownTimer = new SMSCodeCountDownTimer(millisInFuture, 1000L);
            countDownTimer.start();
            setSendLayoutLoading(false);
            isCounting = true;
        }
    }

    @Override
    public String getCode() {
        return inputEdit.getText().toString().trim();
    }

    @Override
    public void setCode(String code) {
        if (inputEdit != null) {
            // Null or empty code is passed to setText as is, which empties the field.
            inputEdit.setText(code);
        }
    }

    public void setEditTextBgColor(int color) {
        inputEdit.setBackgroundColor(getResources().getColor(color));
    }

    @Override
    public void setOnDecorationListener(InputItemLayoutView.OnDecorationListener onDecorationListener) {
        this.onDecorationListener = onDecorationListener;
    }

    @Override
    public void setCodeBtnEnable(boolean enable) {
        setSendLayoutEnabled(enable, false);
    }

    @Override
    public void setSendLayoutEnabled(boolean enabled, boolean requestRemote) {
        // Requests are dropped while counting or loading, so the timer or the pending request
        // decides the button state.
        if (!isCounting && progressBar.getVisibility() != View.VISIBLE) {
            applySendLayoutEnabled(enabled, requestRemote);
        }
    }

    @Override
    public void setSendLayoutLoading(boolean isLoading) {
        progressBar.setVisibility(isLoading ? VISIBLE : GONE);
        identifyTextView.setVisibility(isLoading ? GONE : VISIBLE);
    }

    public class SMSCodeCountDownTimer extends CountDownTimer {

        public SMSCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The reset happens before the listener runs, so it observes the re-enabled control
            // and the idle label.
            resetSendState();
            if (onTimeFinishLisenter != null) {
                onTimeFinishLisenter.onTimeFinish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds rounded up: 59400 ms left gives 59 + 1 = 60, and 400 ms left
            // gives 1.
            identifyTextView.setText(String.format(getResources().getString(R.string.login_identify_again), (int) (millisUntilFinished / 1000L) + 1));
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // onFirstDraw is delivered once per instance; nothing in this class clears
        // decorationShown.
        if (onDecorationListener != null && !decorationShown) {
            decorationShown = true;
            onDecorationListener.onFirstDraw();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching drops the watcher and stops the timer so ticks no longer touch the label.
        inputEdit.removeTextChangedListener(textWatcher);
        textWatcher = null;
        cancelCountDown();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs only on passes where this FrameLayout draws itself, such as when it has a
        // background.
        if (onDecorationListener != null) {
            onDecorationListener.onDraw();
        }
    }

    public final void findViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.identity_code_item, this);
        inputEdit = findViewById(R.id.sms_code_edit);
        identifyTextView = findViewById(R.id.tv_get_identify);
        leftTextView = findViewById(R.id.tv_left);
        sendLayout = findViewById(R.id.send_layout);
        lineView = findViewById(R.id.line);
        progressBar = findViewById(R.id.progressbar);
    }

    public final void applySendLayoutEnabled(boolean enabled, boolean requestRemote) {
        // Reports to the listener only when the state actually flips; repeated calls with the same
        // value stay silent.
        boolean preEnabled = sendLayout.isEnabled();

        sendLayout.setEnabled(enabled);
        identifyTextView.setEnabled(enabled);

        if (preEnabled != enabled) {
            if (sendLayoutListener != null) {
                sendLayoutListener.onSendEnabledChanged(enabled, requestRemote);
            }
        }
    }

    public final void resetSendState() {
        applySendLayoutEnabled(true, false);

        // reset box
        isCounting = false;
        // Puts back the send label that the countdown ticks replaced.
        identifyTextView.setText(R.string.login_send_identify);
        setSendLayoutLoading(false);
    }

    public final void bindFocusListener() {
        inputEdit.setOnFocusChangeListener((v, hasFocus) -> {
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
        // Cleared whether or not a timer existed, which lets setSendLayoutEnabled act again.
        isCounting = false;
    }
}
