package com.dalvebex.android.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * 头像外的扩散波纹：几个与头像同大的圆叠在中心，依次放大到本 View 的边缘并淡出。
 */
public class CircleSpreadView extends FrameLayout {

    private Drawable circleDrawable;
    private int circleSize;
    /** One cycle of one circle, in milliseconds. */
    private int duration = 1000;
    private boolean repeat;

    public CircleSpreadView(Context context) {
        super(context);
    }

    public CircleSpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the circles with count circles of size pixels, the avatar's size.
     */
    public void setup(int count, int size) {
        circleSize = size;
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View circle = new View(getContext());
            circle.setBackground(copy(circleDrawable));
            addView(circle, new LayoutParams(size, size, Gravity.CENTER));
        }
    }

    public void setCircleDrawable(@DrawableRes int resId) {
        setCircleDrawable(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setCircleDrawable(Drawable drawable) {
        circleDrawable = drawable;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackground(copy(drawable));
        }
    }

    public void setSpeed(int duration) {
        this.duration = duration;
    }

    /**
     * false stops the circles at once.
     */
    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
        if (!repeat) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).clearAnimation();
            }
        }
    }

    /**
     * Spreads without end. A call while it already does so changes nothing.
     */
    public void startSpread() {
        spread(true);
    }

    /**
     * Spreads once, or without end if loop. The circles start one after another, evenly over one
     * cycle: with 4 circles and 1000 ms at 0, 250, 500 and 750 ms.
     */
    public void spread(boolean loop) {
        if (loop && repeat) {
            return;
        }
        repeat = loop;
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        float maxScale = getWidth() == 0 || circleSize == 0 ? 1.3f : getWidth() / (float) circleSize;
        for (int i = 0; i < count; i++) {
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(new ScaleAnimation(1, maxScale, 1, maxScale,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
            set.addAnimation(new AlphaAnimation(1, 0));
            for (Animation animation : set.getAnimations()) {
                animation.setRepeatCount(loop ? Animation.INFINITE : 0);
            }
            set.setDuration(duration);
            set.setStartOffset((long) duration * i / count);
            getChildAt(i).startAnimation(set);
        }
    }

    private static Drawable copy(Drawable drawable) {
        if (drawable == null || drawable.getConstantState() == null) {
            return drawable;
        }
        return drawable.getConstantState().newDrawable().mutate();
    }
}
