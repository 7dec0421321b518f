/*
 * Clips a ConstraintLayout, background and children alike, to a rectangle rounded on one side.
 * draw and dispatchDraw each rebuild the clip from the current size and bracket their super call
 * with beginClip and clearOutside. View.draw calls dispatchDraw internally, so the children pass
 * is bracketed again, with the same clipper, inside the outer one.
 */
package com.dalvebex.android.live.live_views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvebex.android.common.utils.ViewClipper;
import com.talreren.base.util.DensityUtils;

public class RightClippedConstraintLayout extends ConstraintLayout {

    private ViewClipper clipper = new ViewClipper();
    private float[] cornerRadii;

    public RightClippedConstraintLayout(Context context) {
        this(context, null);
    }

    public RightClippedConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RightClippedConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float cornerRadius = DensityUtils.dp2pxFloat(context, 5);
        // The second and third radius pairs are set, which are the top-right and bottom-right
        // corners in Path.addRoundRect order.
        cornerRadii = new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0};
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
