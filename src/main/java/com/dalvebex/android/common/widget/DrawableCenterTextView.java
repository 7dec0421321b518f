package com.dalvebex.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 文字与左侧或右侧图标作为一个整体水平居中的 TextView（普通 TextView 会把图标贴在两边）。
 */
public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable left = drawables[0];
        Drawable right = drawables[2];
        Drawable icon = left != null ? left : right;
        if (icon != null) {
            float bodyWidth = getPaint().measureText(getText().toString())
                    + icon.getIntrinsicWidth() + getCompoundDrawablePadding();
            float free = getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth;
            // A left icon: text and icon start at the left and move right by half the free
            // space; a right icon: they end at the right and move left by half of it.
            if (left != null) {
                setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                canvas.translate(free / 2, 0);
            } else {
                setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                canvas.translate(-free / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
