package com.dalvebex.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 渐变按钮：胶囊形（或圆形）的横向渐变边框；选中时整块填满渐变色。
 */
public class QuyueGradientTextView extends AppCompatTextView {

    private int[] gradientColors;
    private boolean drawCircle = true;
    private boolean checked;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public QuyueGradientTextView(Context context) {
        this(context, null);
    }

    public QuyueGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(1);
    }

    public void setGradientColors(int[] colors) {
        gradientColors = colors;
        invalidate();
    }

    /**
     * true draws a circle, false a capsule with half-height round ends.
     */
    public void setDrawCircle(boolean drawCircle) {
        this.drawCircle = drawCircle;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        paint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setViewCkecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gradientColors != null && gradientColors.length >= 2 && getWidth() > 0) {
            float half = paint.getStrokeWidth() / 2;
            rect.set(half, half, getWidth() - half, getHeight() - half);
            paint.setShader(new LinearGradient(0, 0, getWidth(), 0, gradientColors, null,
                    Shader.TileMode.CLAMP));
            paint.setStyle(checked ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
            if (drawCircle) {
                canvas.drawOval(rect, paint);
            } else {
                float radius = rect.height() / 2;
                canvas.drawRoundRect(rect, radius, radius, paint);
            }
        }
        super.onDraw(canvas);
    }
}
