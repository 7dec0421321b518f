/*
 * Draws a stroke outline, either a circle or a 25dp rounded rectangle, shaded by a horizontal
 * two-color LinearGradient from sweepColors. onDraw does not call the TextView drawing, so the
 * outline is all this view paints. applyGradient builds the paint, rect, radius and gradient from
 * the current size; onSizeChanged and setBorderWidth call it. Calls made before initView only set
 * pendingSetup, which initView replays at the end of each constructor.
 */
package com.dalvebex.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalvebex.android.common.BaseApplication;
import com.talreren.base.util.DensityUtils;

public class GradientGhostTextView extends AppCompatTextView {

    public static final int DEFAULT_BORDER_WIDTH = DensityUtils.dp2px(
            BaseApplication.getAppContext(), 2);
    //是不是画圆
    public boolean drawAsCircle = true;
    public Shader sweepGradient = null;
    /**
     * applyGradient reads only the first two entries, so the array needs at least two.
     */
    public int[] sweepColors = new int[]{
            Color.parseColor("#00000000"), Color.parseColor("#00000000")};

    public final RectF borderRect = new RectF();
    public final Paint borderPaint = new Paint();

    public int borderColor = Color.BLACK;
    public int borderWidth = DEFAULT_BORDER_WIDTH;

    public float radius;

    public boolean initialized;
    public boolean pendingSetup;


    public GradientGhostTextView(Context context) {
        super(context);
        initView();
    }

    public GradientGhostTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }


    public final void initView() {
        initialized = true;
        if (pendingSetup) {
            applyGradient();
            pendingSetup = false;
        }

    }

    public final void applyGradient() {
        if (!initialized) {
            pendingSetup = true;
            return;
        }
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        // Inset 2.5 px from each edge; radius is half the shorter side of this rect.
        borderRect.set(2.5f, 2.5f, getWidth() - 2.5f, getHeight() - 2.5f);
        radius = Math.min(borderRect.height() / 2, borderRect.width() / 2);

        sweepGradient = new LinearGradient(0, 0, getWidth(), 0, sweepColors[0], sweepColors[1], Shader.TileMode.REPEAT);
        borderPaint.setShader(sweepGradient);
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }


    @Override
    public void onDraw(Canvas canvas) {
        if (borderWidth != 0) {
            canvas.save();
            if (drawAsCircle) {
                // The 20° turn about the centre tilts the gradient's direction; save and restore
                // confine the turn to the outline.
                canvas.rotate(20, getWidth() / 2, getHeight() / 2);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                        radius, borderPaint);
            } else {
                canvas.drawRoundRect(borderRect,
                        DensityUtils.dp2px(BaseApplication.getAppContext(), 25),
                        DensityUtils.dp2px(BaseApplication.getAppContext(), 25),
                        borderPaint);//画圆角矩形
            }
            canvas.restore();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyGradient();
    }

    public void setBorderWidth(int borderWidth) {

        // An equal width returns early; otherwise the paint and gradient are rebuilt.
        if (borderWidth == this.borderWidth) {
            return;
        }
        this.borderWidth = borderWidth;
        applyGradient();
    }

    public void setDrawCircle(boolean drawCircle) {
        this.drawAsCircle = drawCircle;
    }

    /**
     * Takes effect at the next applyGradient, from a size change or setBorderWidth.
     */
    public void setSweepColors(int[] sweepColors) {
        this.sweepColors = sweepColors;
    }

    public GradientGhostTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }
}
