/*
 * Clips a LinearLayout to a rectangle rounded at a single corner, through one shared ViewClipper.
 * draw covers the view's own background and dispatchDraw covers its children. Each rebuilds the
 * clip from getWidth and getHeight on every call, so a resize needs no extra handling, and each
 * keeps beginClip before its super call and clearOutside after it.
 */
package com.dalvebex.android.live.live_views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalvebex.android.common.utils.ViewClipper;
import com.talreren.base.util.DensityUtils;

public class LeftTopClippedLinearLayout extends LinearLayout {

    private ViewClipper clipper = new ViewClipper();
    private float[] cornerRadii;

    public LeftTopClippedLinearLayout(Context context) {
        this(context, null);
    }

    public LeftTopClippedLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LeftTopClippedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float cornerRadius = DensityUtils.dp2pxFloat(context, 5);
        // Only the first radius pair is nonzero; in Path.addRoundRect order that is the top-left
        // corner.
        cornerRadii = new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, 0, 0};
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        ViewClipper.setRoundRectClip(clipper, 0, 0, getWidth(), getHeight(), cornerRadii);
        clipper.beginClip(canvas);
        super.dispatchDraw(canvas);
        clipper.clearOutside(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        ViewClipper.setRoundRectClip(clipper, 0, 0, getWidth(), getHeight(), cornerRadii);
        clipper.beginClip(canvas);
        super.draw(canvas);
        clipper.clearOutside(canvas);
    }
}
