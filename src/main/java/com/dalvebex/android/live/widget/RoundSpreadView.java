/*
 * Ripple effect: addCircles stacks equal circle views at the center. spread makes each circle fade
 * out while growing toward the container size over 1000 ms, with the circles started at even
 * delays. A posted callback ends each round after 1000 ms, hides the view and, when looping,
 * starts the next round. The animating flag stops a second round from starting while one is
 * running.
 */
package com.dalvebex.android.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;

import com.dalvebex.android.live.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class RoundSpreadView extends FrameLayout {

    public Context context;

    public int circleDrawable = R.drawable.bg_round_blue;

    public boolean animating = false;

    public int circleCount;

    public float cachedMaxScaleX;

    public float cachedMaxScaleY;

    public RoundSpreadView(Context context) {
        super(context);
        setContext(context);
    }

    public RoundSpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void startSpread() {
        spread(true);
    }

    /**
     * Applies only to circles added after this call; existing circles keep their background.
     */
    public void setCircleColor(@DrawableRes int circleDrawable) {
        this.circleDrawable = circleDrawable;
    }

    public void addCircles(int count, int width, int height) {
        // Zero, negative or unchanged counts do nothing. Existing circles are not removed, so a
        // different count adds more children, and spread animates only the first circleCount of
        // them.
        if (count <= 0 || count == circleCount) {
            return;
        }
        circleCount = count;
        for (int i = 0; i < count; i++) {
            View circle = new View(context);
            circle.setBackgroundResource(circleDrawable);
            LayoutParams params = new LayoutParams(width, height);
            params.gravity = Gravity.CENTER;
            addView(circle, params);
        }
    }

    public void spread(boolean loop) {
        setVisibility(View.VISIBLE);
        // A call during a round only makes the view visible again and does not restart the
        // animation.
        if (animating) {
            return;
        }
        animating = true;
        postDelayed(() -> {
            animating = false;
            setVisibility(View.GONE);
            if (loop) {
                spread(true);
            }
        }, 1000);
        float scaleX = getMaxScaleX();
        float scaleY = getMaxScaleY();
        // Stagger between circles: with 3 circles the start offsets are 0, 333 and 666 ms.
        long offset = circleCount > 0 ? 1000 / circleCount : 0;
        int children = getChildCount();
        for (int i = 0; i < circleCount; i++) {
            if (i >= children) {
                continue;
            }
            View child = getChildAt(i);

            AnimationSet animationSet = new AnimationSet(false);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setStartOffset(offset * i);
            alphaAnimation.setRepeatMode(Animation.RESTART);
            animationSet.addAnimation(alphaAnimation);
            // Pivot type 1 (RELATIVE_TO_SELF) at 0.5 is the center of each circle, so the rings
            // grow evenly in every direction.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, scaleX, 1, scaleY, 1,
                    0.5f, 1, 0.5f);
            scaleAnimation.setDuration(1000);
            scaleAnimation.setStartOffset(offset * i);
            scaleAnimation.setRepeatMode(Animation.RESTART);
            animationSet.addAnimation(scaleAnimation);
            child.startAnimation(animationSet);
        }
    }

    /**
     * Falls back to 1.3 until the view and its first circle have been laid out. Otherwise it
     * divides the widths, so 300 px over 120 px gives 2.5. The result is rounded to two decimals
     * with Locale.ROOT, so the text always uses a dot that parseFloat can read, and then cached.
     * Later size changes do not update it.
     */
    private float getMaxScaleX() {
        if (getWidth() == 0 || getChildCount() == 0 || getChildAt(0).getWidth() == 0) {
            return 1.3f;
        }
        if (cachedMaxScaleX == 0 || Float.isNaN(cachedMaxScaleX)) {
            cachedMaxScaleX = getWidth() / (float) getChildAt(0).getWidth();
            if (Float.isNaN(cachedMaxScaleX)) {
                return 1.3f;
            }
            cachedMaxScaleX = Float.parseFloat(new DecimalFormat("#.00",
                    DecimalFormatSymbols.getInstance(Locale.ROOT)).format(cachedMaxScaleX));
            if (Float.isNaN(cachedMaxScaleX)) {
                return 1.3f;
            }
        }
        return cachedMaxScaleX;
    }

    /**
     * Same as getMaxScaleX but computed from heights, with its own cache and the same 1.3
     * fallback.
     */
    private float getMaxScaleY() {
        if (getHeight() == 0 || getChildCount() == 0 || getChildAt(0).getHeight() == 0) {
            return 1.3f;
        }
        if (cachedMaxScaleY == 0 || Float.isNaN(cachedMaxScaleY)) {
            cachedMaxScaleY = getHeight() / (float) getChildAt(0).getHeight();
            if (Float.isNaN(cachedMaxScaleY)) {
                return 1.3f;
            }
            cachedMaxScaleY = Float.parseFloat(new DecimalFormat("#.00",
                    DecimalFormatSymbols.getInstance(Locale.ROOT)).format(cachedMaxScaleY));
            if (Float.isNaN(cachedMaxScaleY)) {
                return 1.3f;
            }
        }
        return cachedMaxScaleY;
    }
}
