/*
 * A RelativeLayout that can force its height to its measured width times a height-over-width
 * ratio, and that clips everything it draws to a rounded rectangle. The clip path is rebuilt from
 * the four corner radii on each size change and applied in draw. A ratio of 0 leaves measuring to
 * RelativeLayout.
 */
package com.dalvebex.android.common.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FixAspectRatioRelativeLayout extends RelativeLayout {

    /** 宽高比, 【0】表示宽高比没用被限制 */
    public float aspectRatio = 0f;

    public int topLeftRadius = 0;
    public int topRightRadius = 0;
    public int bottomLeftRadius = 0;
    public int bottomRightRadius = 0;
    /**
     * Rebuilt only in onSizeChanged from the current radii and size.
     */
    public Path clipPath;
    public RectF clipRect;

    public FixAspectRatioRelativeLayout(Context context) {
        this(context, null);
    }

    public FixAspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixAspectRatioRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initClipPath();
    }

    /**
     * Stores height over width, the factor onMeasure takes the height by. A zero on either side gives 1.
     */
    public void setAspectRatioBySize(int width, int height) {
        if (width == 0 || height == 0) {
            aspectRatio = 1;
        } else {
            aspectRatio = (float)height / (float) width;
        }
        invalidate();
        requestLayout();
    }

    public final void initClipPath() {
        clipPath = new Path();
        clipRect = new RectF();
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping before super.draw keeps background, children and foreground inside the rounded
        // rectangle.
        canvas.clipPath(clipPath);
        super.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (aspectRatio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Example: width 400 with ratio 1.5 gives an exact height of 600, replacing whatever
        // height the parent offered. The width is read from the spec size whatever its mode.
        int newHeight = (int) (width * aspectRatio);
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        clipRect.set(0, 0, w, h);

        // addRoundRect takes an x and y radius per corner, clockwise from top-left, so each radius
        // appears twice and bottom-right comes before bottom-left.
        clipPath.addRoundRect(clipRect,
                new float[]{
                        topLeftRadius, topLeftRadius,
                        topRightRadius, topRightRadius,
                        bottomRightRadius, bottomRightRadius,
                        bottomLeftRadius, bottomLeftRadius},
                Path.Direction.CW);
    }

    /**
     * A negative ratio becomes 0, which turns the fixed ratio off.
     */
    public void setAspectRatio(float ratio) {
        if (ratio < 0) {
            aspectRatio = 0;
        } else {
            aspectRatio = ratio;
        }
        invalidate();
        requestLayout();
    }

    /**
     * Clamps the ratio to between 1 and 1.9333333, so height runs from the width to 1.9333333
     * times it; 0.8 becomes 1 and 2.5 becomes 1.9333333.
     */
    public void setAspectRatioLimit(float ratio) {
        aspectRatio = ratio;
        if (ratio < 1) {
            aspectRatio = 1f;
        } else if (ratio > 1.9333333f) {
            aspectRatio = 1.9333333f;
        }
        invalidate();
        requestLayout();
    }

    /**
     * Only stores the radii and redraws; the clip path picks them up the next time onSizeChanged
     * rebuilds it.
     */
    public void setRoundRadius(int roundRadius) {
        topLeftRadius = topRightRadius = bottomLeftRadius = bottomRightRadius = roundRadius;
        invalidate();
    }
}
