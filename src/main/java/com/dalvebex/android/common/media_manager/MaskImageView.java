/*
 * Draws a square view that shows either a bitmap or, when no bitmap is set, a translucent white
 * grid of two horizontal and two vertical lines splitting it into nine cells. onMeasure forces the
 * height to equal the width and rebuilds the grid path from that size, and onDraw picks the bitmap
 * or the grid on every pass. setImage switches between the two modes at any time.
 */
package com.dalvebex.android.common.media_manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.talreren.base.util.DensityUtils;

/**
 * 多宫格自定义view
 */

public class MaskImageView extends View {

    public DashPathEffect dashEffect;
    public Paint paint;
    public Path gridPath;
    public int viewWidth;
    public int viewHeight;

    /**
     * When non-null this bitmap is drawn at the top-left corner at its own size and the grid is
     * skipped.
     */
    public Bitmap image;// 如果设置了bitmap对象，就只绘制bitmap

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public final void setupPaint() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dp2px(getContext(), 1.0f));
        paint.setColor(Color.WHITE);
        // 255 × 0.6 = 153 after the cast; this call must follow setColor, because setColor also
        // sets alpha from the color's own opaque value.
        paint.setAlpha((int) (255 * 0.6f));
        paint.setPathEffect(dashEffect);
    }

    /**
     * Uses integer division: a 300-pixel side puts lines at 100 and 200, a 100-pixel side at 33
     * and 66.
     */
    public final void buildGridPath() {
        Path multi1 = new Path();
        multi1.moveTo(0, viewHeight / 3);
        multi1.lineTo(viewWidth, viewHeight / 3);
        Path multi2 = new Path();
        multi2.moveTo(0, viewHeight * 2 / 3);
        multi2.lineTo(viewWidth, viewHeight * 2 / 3);
        Path multi3 = new Path();
        multi3.moveTo(viewWidth / 3, 0);
        multi3.lineTo(viewWidth / 3, viewHeight);
        Path multi4 = new Path();
        multi4.moveTo(viewWidth * 2 / 3, 0);
        multi4.lineTo(viewWidth * 2 / 3, viewHeight);
        gridPath = new Path();
        gridPath.addPath(multi1);
        gridPath.addPath(multi2);
        gridPath.addPath(multi3);
        gridPath.addPath(multi4);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image != null) {
            // reset clears the stroke settings before drawing the bitmap, which is why setupPaint
            // reapplies them each time the grid is drawn.
            paint.reset();
            canvas.drawBitmap(image, 0, 0, paint);
            return;
        }
        setupPaint();
        // gridPath is built in onMeasure, so the grid depends on a measure pass having run first.
        canvas.drawPath(gridPath, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽高都按宽度测量，保持正方形
        //noinspection SuspiciousNameCombination
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        // Both sizes come from the width spec, matching the square measurement above.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(widthMeasureSpec);
        buildGridPath();
    }

    /**
     * 设置bitmap，直接绘制图片
     */
    public void setImage(Bitmap bitmap) {
        image = bitmap;
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }
}
