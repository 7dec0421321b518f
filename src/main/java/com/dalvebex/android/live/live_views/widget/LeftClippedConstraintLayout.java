/*
 * Draws this ConstraintLayout's children inside a rounded-rectangle clip built by ViewClipper.
 * Each dispatchDraw refits the clip to the current size. It then brackets the children pass
 * between beginClip and clearOutside, and those two calls must stay in that order around the super
 * call.
 */
package com.dalvebex.android.live.live_views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvebex.android.common.utils.ViewClipper;
import com.talreren.base.util.DensityUtils;

public class LeftClippedConstraintLayout extends ConstraintLayout {

    private ViewClipper clipper = new ViewClipper();
    private float[] cornerRadii;

    public LeftClippedConstraintLayout(Context context) {
        this(context, null);
    }

    public LeftClippedConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LeftClippedConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float cornerRadius = DensityUtils.dp2pxFloat(context, 5);
        // Four x/y radius pairs in Path.addRoundRect order (top-left, top-right, bottom-right,
        // bottom-left); here only the first and last pairs are rounded.
        cornerRadii = new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        ViewClipper.setRoundRectClip(clipper, 0, 0, getWidth(), getHeight(), cornerRadii);
        clipper.beginClip(canvas);
        super.dispatchDraw(canvas);
        clipper.clearOutside(canvas);
    }

}
