/*
 * Phone-number form of the input row. A watcher added ahead of the base listeners rewrites the
 * text into ZAUtils' formatted form and sets the right container from what remains once spaces are
 * removed. formatText strips spaces, so changeListener and getPhoneNum both get the number without
 * them.
 */
package com.dalvebex.android.common.widget.edit_view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.dalvebex.android.common.utils.ZAUtils;

public class InputPhoneNumView extends InputItemLayoutView {

    public InputPhoneNumView(Context context) {
        super(context);
    }

    public InputPhoneNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String formatText(String origin) {
        return origin.replace(" ", "");
    }

    @Override
    public void initListeners() {
        // This watcher is registered before super.initListeners, so it runs before the base
        // textWatcher on each edit; the base focus rule then decides last, unless the container is
        // always visible or rightLayoutVisibility is false.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                String ret = s.toString();
                if (!TextUtils.isEmpty(ret)) {
                    ret = ZAUtils.formatPhoneNumber(ret);
                    if (!TextUtils.isEmpty(ret) && !ret.equals(s.toString())) {
                        // Replacing the text fires the watchers again with the new text; it is
                        // only replaced when the formatted value differs, and the caret moves to
                        // the end.
                        editText.setText(ret);
                        editText.setSelection(ret.length());
                    }
                }
                // Unlike the base watcher, this ignores focus.
                if (getPhoneNum().length() >= 1) {
                    if (shouldShowRightLayout()) {
                        rightLayoutView.setVisibility(VISIBLE);
                    } else {
                        rightLayoutView.setVisibility(GONE);
                    }
                } else {
                    rightLayoutView.setVisibility(GONE);
                }
            }
        });
        super.initListeners();
    }

    public String getPhoneNum() {
        return formatText(editText.getText().toString());
    }

    public void setEditTextEnable(boolean enable) {
        editText.setEnabled(enable);
    }
}
