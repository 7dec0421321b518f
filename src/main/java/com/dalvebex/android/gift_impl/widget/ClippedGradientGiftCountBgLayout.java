/*
 * Frame layout whose children are drawn inside a rounded-rectangle clip. The clip is rebuilt from
 * the current size on every dispatchDraw.
 */
package com.dalvebex.android.gift_impl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvebex.android.common.utils.ViewClipper;
import com.talreren.base.util.DensityUtils;

public class ClippedGradientGiftCountBgLayout extends FrameLayout {
    public ViewClipper clipper;
    public float[] cornerRadii;

    public ClippedGradientGiftCountBgLayout(@NonNull Context context) {
        this(context, null, 0);
    }

    public ClippedGradientGiftCountBgLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClippedGradientGiftCountBgLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.clipper = new ViewClipper();

        // 20.5 dp converted to pixels once, at construction.
        float radius = DensityUtils.dpToPxFloat(context, 20.5f);
        // Eight values, one x,y pair per corner. The first and last pairs get the radius and the
        // middle two stay square.
        cornerRadii = new float[]{radius, radius, 0, 0, 0, 0, radius, radius};
    }

    /** @noinspection NullableProblems*/
    @Override
    public void dispatchDraw(Canvas canvas) {
        // The clip follows the current width and height on every frame, so size changes need no
        // extra hook.
        ViewClipper.setRoundRectClip(clipper, 0, 0, getWidth(), getHeight(), cornerRadii);
        clipper.beginClip(canvas);
        // Children draw between beginClip and clearOutside, and that order must be kept.
        super.dispatchDraw(canvas);
        clipper.clearOutside(canvas);
    }
}
