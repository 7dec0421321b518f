/*
 * Draws a horizontal band of one color whose two ends fade to transparent. The constructor splits
 * the given width into thirds: the left third is a gradient from transparent to the color, the
 * middle third is solid, and the right third fades back to transparent. draw paints the three
 * rects in that order with one shared gradient paint, swapping its shader between the two ends.
 */
package com.dalvebex.android.gift_impl.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 中间为纯色、两端渐变透明的遮罩
 */
public class ShimmerDrawable extends Drawable {

    public Paint fillPaint = new Paint();
    public Paint gradientPaint;
    public Shader leftShader;
    public Shader rightShader;
    public RectF leftRect;
    public RectF rightRect;

    public ShimmerDrawable(int fullMaskColor, int width, int height) {
        fillPaint.setColor(fullMaskColor);
        gradientPaint = new Paint();
        int color = fullMaskColor;
        // The geometry is fixed here from the width and height, not from the drawable's bounds; a
        // width of 300 gives 0 to 100, 100 to 200 and 200 to 300.
        float oneThird = width / 3f;
        leftRect = new RectF(0, 0, oneThird, height);
        rightRect = new RectF(oneThird * 2f, 0, width, height);
        leftShader = new LinearGradient(leftRect.left, 0, leftRect.right, 0, 0x0, color, Shader.TileMode.CLAMP);
        rightShader = new LinearGradient(rightRect.left, 0, rightRect.right, 0, color, 0x0, Shader.TileMode.CLAMP);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        gradientPaint.setShader(leftShader);
        canvas.drawRect(leftRect, gradientPaint); // 透明到填充色

        canvas.drawRect(leftRect.right, 0, rightRect.left, rightRect.bottom, fillPaint);
        gradientPaint.setShader(rightShader);
        canvas.drawRect(rightRect, gradientPaint); // 填充色到透明
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the faded ends let content show through.
        return PixelFormat.TRANSLUCENT;
    }
}
