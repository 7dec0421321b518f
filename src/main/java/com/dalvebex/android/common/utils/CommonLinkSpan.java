/*
 * A ClickableSpan that forwards taps on its text range to a View.OnClickListener and draws that
 * text in the common link color without underline.
 */
package com.dalvebex.android.common.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dalvebex.android.common.R;

public class CommonLinkSpan extends ClickableSpan {
    public View.OnClickListener listener;

    public CommonLinkSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With a null listener the span does nothing on tap but keeps its link styling.
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super sets the paint's link color and underline first; the next two calls override both.
        super.updateDrawState(ds);
        ds.setColor(ResourceUtil.getColor(R.color.color_common_text_link));
        ds.setUnderlineText(false);
    }
}
