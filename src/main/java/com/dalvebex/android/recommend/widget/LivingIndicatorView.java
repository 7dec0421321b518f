/*
 * Hosts an indicator controller and ties its animations to the view lifecycle. The first layout
 * creates the animators. Attaching starts them only after that first layout, detaching cancels
 * them, and visibility changes end or start them. Drawing is handed entirely to the indicator with
 * this view's paint. The size defaults to 45 dp on each side unless the parent imposes an exact or
 * smaller bound.
 */
package com.dalvebex.android.recommend.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 父容器，Indicator的容器，通过它来管理调用{@link BaseIndicatorController}
 * 负责调度Indicator
 */
public class LivingIndicatorView extends View {

    public BaseIndicatorController indicator;

    public Paint paint;

    /*
    * this {@link #hasLaidOut} mean have already onLayout not current |curent means this time onlayout return "changed"
    */
    public boolean hasLaidOut;

    public LivingIndicatorView(Context context) {
        super(context);
    }

    public LivingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawIndicator(Canvas canvas) {
        indicator.draw(canvas, paint);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before the first layout no animators exist, so the start request is skipped and onLayout
        // creates them instead.
        if (hasLaidOut) indicator.applyAnimStatus(BaseIndicatorController.AnimStatus.START);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        indicator.applyAnimStatus(BaseIndicatorController.AnimStatus.CANCEL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = measureDimension(toDp(45), widthMeasureSpec);
        int height = measureDimension(toDp(45), heightMeasureSpec);
        setMeasuredDimension(width, height);

    }

    public final int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY takes the parent's size, AT_MOST caps the default at the parent's limit, and
        // UNSPECIFIED keeps the default; for example AT_MOST 100 px against a 123 px default gives
        // 100.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        }
        return result;
    }

    public final int toDp(int size) {
        // The product of density and size is truncated to int. At density 2.75, 45 becomes 123
        // px.
        return (int) (getContext().getResources().getDisplayMetrics().density * size);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Guarded so the animators are built once, on the first layout, when the view's width and
        // height are known.
        if (!hasLaidOut) {
            hasLaidOut = true;
            initIndicator();

        }
    }

    public void initIndicator() {
        indicator.initAnimators();
    }

    @Override
    public void setVisibility(int visibility) {
        // The equality check skips calls that repeat the current visibility, so the animation
        // status changes only on a real transition.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (visibility == GONE || visibility == INVISIBLE)
                indicator.applyAnimStatus(BaseIndicatorController.AnimStatus.END);
            else indicator.applyAnimStatus(BaseIndicatorController.AnimStatus.START);
        }
    }
}
