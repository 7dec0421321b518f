/*
 * Draws the combo send button: a radial-gradient disc, a sweep-gradient countdown arc whose length
 * follows progress, and the label and remaining count at the bottom right. layout computes the
 * geometry lazily on the first draw, and again after each bounds change, because onBoundsChange
 * resets size to -1. setCount and setProgress only store values, so the caller must invalidate to
 * redraw.
 */
package com.dalvebex.android.gift_impl.sender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talreren.base.util.DensityUtils;

/**
 * 计时器
 * <p>
 * 绘制连送按钮：渐变圆形背景、倒计时进度圆弧以及“连送”与剩余计数文字
 *
 */
public class ComboDrawable extends Drawable {

    public Paint fillPaint;
    public Paint strokePaint;
    public Paint textPaint;

    /**
     * -1 marks the geometry as stale; layout recomputes it on the next draw.
     */
    public float size = -1;
    public float radius;
    public float centerX;

    public final float strokeWidth;
    public RectF arcRect;

    public int count;
    public float progress = 1;

    public final float textWidth;
    public final float textHeight;
    public final float textOffset;

    public ComboDrawable(Context context) {
        // Also used to shrink the disc radius and inset the arc rectangle.
        strokeWidth = DensityUtils.dp2pxFloat(context, 10);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        textOffset = DensityUtils.dp2px(context, 14);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DensityUtils.sp2px(context, 30));
        textPaint.setColor(0xFFFFFFFF);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Measured with the default typeface before bold is set; it is used to lift the label
        // above the count.
        textHeight = Math.abs(metrics.bottom - metrics.top);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Measured in bold, matching how the label is drawn.
        textWidth = textPaint.measureText("连送");
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        layout();

        canvas.drawCircle(centerX, centerX, radius, fillPaint);
        if (progress > 0) {
            // The sweep is progress times 120 degrees, starting at 165; for example, progress 0.5
            // draws from 165 to 225 degrees.
            canvas.drawArc(arcRect, 165, progress * 120, false, strokePaint);
        }

        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText("连送", canvas.getWidth() - textOffset - textWidth, canvas.getHeight() - textOffset - textHeight * 0.8f, textPaint);
        String text = String.valueOf(count);

        textPaint.setTypeface(Typeface.DEFAULT);
        float width = textPaint.measureText(text);
        // Centers the count under the label: with a label width of 80 and a count width of 40, the
        // count spans from 60 to 20 px left of the label's right end.
        canvas.drawText(String.valueOf(count), canvas.getWidth() - textOffset - width - (textWidth - width) * 0.5f, canvas.getHeight() - textOffset, textPaint);
    }


    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        size = -1;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }


    public final void layout() {
        if (size >= 0) {
            return;
        }

        size = Math.min(getBounds().width(), getBounds().height());

        // The value is sin 15 degrees, about 0.2588. With centerX = size / 1.2588, the points on a
        // circle of radius centerX at 165 and 285 degrees land on the bottom and right edges; for
        // example, size 330 gives centerX of about 262.
        float cos = (float) Math.sin(Math.PI / 12);
        centerX = size / (cos + 1);
        radius = centerX - strokeWidth;

        RadialGradient shader = new RadialGradient(centerX, centerX, radius, 0xFFFF318D, 0xFFFF8383, Shader.TileMode.CLAMP);
        fillPaint.setShader(shader);
        // The stops 0.4583 and 0.7917 equal 165/360 and 285/360, so the colour ramp spans exactly
        // the arc's range.
        SweepGradient sweepShader = new SweepGradient(centerX, centerX, new int[]{0xFFFF8941, 0xFFFFC832}, new float[]{0.45833334f, 0.7916667f});
        strokePaint.setShader(sweepShader);
        float a = strokeWidth * 0.5f;
        float left;
        // The square is inset by half the stroke so the stroke stays inside it, and the +1 shifts
        // the whole arc by one pixel.
        arcRect = new RectF((left = a + 1), left, centerX - a + centerX + 1, centerX - a + centerX + 1);
    }

}
