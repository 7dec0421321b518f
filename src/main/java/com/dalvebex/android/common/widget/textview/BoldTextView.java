/*
 * A text view that draws its text with a simulated bold stroke. Every constructor chains to the
 * three-argument one, which turns on fake bold on the view's paint after the superclass has
 * applied the attributes.
 */
package com.dalvebex.android.common.widget.textview;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 设置文字粗体显示。
 */
public class BoldTextView extends AppCompatTextView {

    public BoldTextView(Context context) {
        this(context, null);
    }

    public BoldTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoldTextView(Context context, @Nullable AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFakeBold();
    }

    /**
     * Fake bold thickens strokes at draw time, so fonts without a bold face still look bold. It is
     * set on the paint the view draws with, so it covers any text set later.
     */
    public final void applyFakeBold() {
        TextPaint paint = getPaint();
        paint.setFakeBoldText(true);
    }
}
