/*
 * An EditText that caps its text at maxLength units. Each char counts as 1 unit, but when
 * chineseCharFeatureEnabled is set, chars accepted by StringUtils.isChinese count as 2. Every
 * constructor installs a TextWatcher that trims any overflow from the end of the text; text within
 * the limit is reported to the content listener. Setting editable to false drops touch events
 * entirely. The static length helpers are also used by ListItemLayout to pre-trim text.
 */
package com.dalvebex.android.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.talreren.base.util.StringUtils;

public class LengthControlEditText extends AppCompatEditText {

    /**
     * Limit in units as computed by computeLength, not in chars.
     */
    public int maxLength = 16;
    public boolean editable = true;
    public boolean chineseCharFeatureEnabled = false;
    public OnEditTextContentChangeListener listener;

    public LengthControlEditText(Context context) {
        super(context);
        addLengthWatcher();
    }

    public LengthControlEditText(Context context, AttributeSet set) {
        super(context, set);
        addLengthWatcher();
    }

    public LengthControlEditText(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        addLengthWatcher();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super means the view never receives the touch, so it
        // can't be focused or get a cursor by tapping.
        if (editable) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setEnableChineseCharFeature(boolean enableChineseCharFeature) {
        chineseCharFeatureEnabled = enableChineseCharFeature;
    }

    public void setMaxLength(int length) {
        this.maxLength = length;
    }

    public void setOnEditTextContentChangeListener(OnEditTextContentChangeListener listener) {
        this.listener = listener;
    }

    public final void addLengthWatcher() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable edit) {
                // Example: maxLength 16 and 18 units of text give truncateLength 2, so two units
                // are cut from the end. setText runs this watcher again with the shorter text.
                // That second pass is within the limit and notifies the listener, so the listener
                // only ever sees in-limit text.
                String text = LengthControlEditText.this.getText().toString();
                int currentLength = LengthControlEditText.computeLength(text, chineseCharFeatureEnabled);
                if (currentLength > maxLength) {
                    int truncateLength = currentLength - maxLength;
                    String tmp = truncateToLength(text, truncateLength, chineseCharFeatureEnabled);
                    LengthControlEditText.this.setText(tmp);
                    // Puts the cursor at the end, because setText resets the selection.
                    LengthControlEditText.this.setSelection(tmp.length());
                } else if (listener != null) {
                    listener.onContentChanged(getText().toString());
                }

            }
        });
    }

    /**
     * The length parameter is the number of units to remove from the end, not the length to keep.
     * Example: "abcdef" with 2 returns "abcd", and "ab" plus one Chinese char with 1 returns "ab",
     * since that char alone covers 2 units. Returns null when the whole string holds fewer units
     * than length.
     */
    public static String truncateToLength(String str, int length, boolean enableChineseFeature) {
        if (str == null) {
            return null;
        }
        int truncateIndex = str.length();
        int truncateCounter = 0;
        while (truncateIndex > 0) {
            if (enableChineseFeature && StringUtils.isChinese(String.valueOf(str.charAt(truncateIndex - 1)))) {
                truncateCounter += 2;
            } else {
                ++truncateCounter;
            }
            // Stops at the first char whose cumulative units reach or pass length. That char and
            // everything after it are dropped.
            if (truncateCounter == length || truncateCounter > length) {
                int end = truncateIndex - 1;
                // If the cut would leave a lone high surrogate at the end, that half of the pair
                // is dropped too.
                if (end > 0 && Character.isHighSurrogate(str.charAt(end - 1))) {
                    end--;
                }
                return str.substring(0, end);
            }
            --truncateIndex;
        }
        return null;
    }

    /**
     * Sums 1 per char, or 2 for chars StringUtils.isChinese accepts when the feature is on.
     * Example: "ab" plus two such chars gives 6 with the feature and 4 without.
     */
    public static int computeLength(String str, boolean enableChineseFeature) {
        int len = 0;
        int length = str.length();
        for (int idx = 0; idx < length; ++idx) {
            if (enableChineseFeature && StringUtils.isChinese(String.valueOf(str.charAt(idx)))) {
                len += 2;
            } else {
                ++len;
            }
        }
        return len;
    }

    public interface OnEditTextContentChangeListener {
        void onContentChanged(String content);
    }
}
