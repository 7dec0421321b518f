/*
 * Defines the contract shared by the verification-code input widgets: reading, setting and
 * checking the entered code, focusing the field, and driving a send control. The control's clicks,
 * enabled state, loading state and countdown end are reported back through the nested callback
 * interfaces.
 */
package com.dalvebex.android.common.widget.edit_view;

import android.text.TextWatcher;
import android.view.View;

public interface IInputIdentityCode {
    boolean isCodeComplete();

    void requestCodeFocus();

    void setSendLayoutListener(SendLayoutListener listener);

    void setOnEditTextFocusChangeListener(OnEditTextFocusChangeListener listener);

    void setEditTextListener(TextWatcher textWatcher);

    void setLeftTxt(String text);

    void setLineVisibility(int visibility);

    void setOnTimeFinishLisenter(OnTimeFinishLisenter onTimeFinishLisenter);

    void setCountDown(long time);

    void cancelCountDown();

    void setCode(String code);

    void setOnDecorationListener(InputItemLayoutView.OnDecorationListener onDecorationListener);


    String getCode();

    void setCodeBtnEnable(boolean enable);

    void setSendLayoutEnabled(boolean enabled, boolean requestRemote);

    void setSendLayoutLoading(boolean enabled);


    interface OnTimeFinishLisenter {
        void onTimeFinish();
    }

    interface SendLayoutListener {
        void onSendClick();

        /**
         * Receives the new enabled state together with the requestRemote flag passed to the call
         * that changed it.
         */
        void onSendEnabledChanged(boolean enabled, boolean requestRemote);
    }

    interface OnEditTextFocusChangeListener {
        void onFocusChange(View view, boolean hasFocus);
    }
}
