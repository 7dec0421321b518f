/*
 * Sizes itself at a height of width times aspectRatio and can clip its drawing to a rectangle with
 * rounded corners. onMeasure stores the width and the derived height in fields, onLayout builds
 * each corner's bounding square from them, and draw traces the clip path through those squares.
 * The corner shapes therefore follow the last measure and layout pass. setRoundRadius gives all
 * four corners the same radius.
 */
package com.dalvebex.android.moment.short_video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 按照固定的宽高比计算view的宽高的RelativeLayout。以宽度为基准。
 */

public class FixAspectRatioRelativeLayout extends RelativeLayout {

    /**
     * 宽高比 高/宽
     */
    protected float aspectRatio;
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;
    private Path clipPath;
    private RectF topLeftRect;
    private RectF topRightRect;
    private RectF bottomLeftRect;
    private RectF bottomRightRect;
    private int measuredWidth;
    private int measuredHeight;

    public FixAspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipPath = new Path();
        topLeftRect = new RectF();
        topRightRect = new RectF();
        bottomLeftRect = new RectF();
        bottomRightRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // The incoming height spec is ignored: a width of 600 with aspectRatio 0.5625 gives 337
        // once the cast truncates 337.5. Until setAspectRatio is called, aspectRatio is 0 and the
        // height is 0.
        this.measuredHeight = (int) (measuredWidth * aspectRatio);
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Each corner square has a side of twice its radius and bounds that corner's quarter
        // circle.
        topLeftRect.set(0, 0, topLeftRadius * 2, topLeftRadius * 2);
        topRightRect.set(measuredWidth - topRightRadius * 2, 0, measuredWidth, topRightRadius * 2);
        bottomLeftRect.set(0, measuredHeight - bottomLeftRadius * 2, bottomLeftRadius * 2, measuredHeight);
        bottomRightRect.set(measuredWidth - bottomRightRadius * 2, measuredHeight - bottomRightRadius * 2, measuredWidth, measuredHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        // When every radius is 0, the view draws unclipped and skips building the path.
        if (topLeftRadius == 0 && topRightRadius == 0 && bottomLeftRadius == 0 && bottomRightRadius == 0) {
            super.draw(canvas);
        } else {
            // save and restore keep the clip from affecting whatever the canvas draws after this
            // view.
            canvas.save();
            clipPath.reset();
            // The path runs clockwise from the left edge. Each arcTo sweeps 90 degrees, starting
            // at -180, -90, 0 and 90, and first draws a straight line from the current point to
            // the arc's start.
            clipPath.moveTo(0, topLeftRadius);
            clipPath.arcTo(topLeftRect, -180, 90);

            clipPath.lineTo(measuredWidth - topRightRadius, 0);
            clipPath.arcTo(topRightRect, -90, 90);

            clipPath.lineTo(measuredWidth, measuredHeight - bottomRightRadius);
            clipPath.arcTo(bottomRightRect, 0, 90);

            clipPath.lineTo(bottomLeftRadius, measuredHeight);
            clipPath.arcTo(bottomLeftRect, 90, 90);
            clipPath.close();
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restore();
        }
    }

    public void setAspectRatio(float aspectRatio) {
        // A ratio of 0 becomes 1, so the height then equals the width.
        if (aspectRatio == 0) {
            this.aspectRatio = 1f;
        } else {
            this.aspectRatio = aspectRatio;
        }
        invalidate();
    }

    public void setRoundRadius(int roundRadius) {
        this.topLeftRadius = roundRadius;
        this.topRightRadius = roundRadius;
        this.bottomLeftRadius = roundRadius;
        this.bottomRightRadius = roundRadius;
        invalidate();
    }
}
