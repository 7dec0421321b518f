package com.dalvebex.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 跑马灯文字：单行文字从起点向左移动，每帧（约 16 毫秒）移动 speed 像素，整段移出左边后从右边再进来。
 * Sizes are pixels.
 */
public class MarqueeTextView extends View {

    private static final long FRAME_MILLIS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private int speed = 1;
    /** Empty space after the text before it comes in again from the right. */
    private float gap;
    private float x;
    private boolean scroll;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!scroll) {
                return;
            }
            x -= speed;
            if (x < -textWidth()) {
                x = getWidth() + gap;
            }
            invalidate();
            postDelayed(this, FRAME_MILLIS);
        }
    };

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTextSize(float px) {
        paint.setTextSize(px);
        invalidate();
    }

    /**
     * Pixels moved per frame.
     */
    public void setTextSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * letterSpacing in em; the gap after the text is the width of gapText plus gapPx.
     */
    public void setSpacing(float letterSpacing, String gapText, int gapPx) {
        paint.setLetterSpacing(letterSpacing);
        gap = paint.measureText(gapText) + gapPx;
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    /**
     * Milliseconds one pass takes, from entering at the right edge until fully out at the left.
     */
    public long getOnceScrollTime() {
        return (long) ((getWidth() + textWidth()) / Math.max(1, speed)) * FRAME_MILLIS;
    }

    /**
     * Puts the text at startX and starts moving it after delayMillis.
     */
    public void startScroll(int startX, long delayMillis) {
        removeCallbacks(frame);
        x = startX;
        scroll = true;
        invalidate();
        postDelayed(frame, delayMillis);
    }

    /**
     * false stops the text where it is; true starts moving it from there.
     */
    public void setScroll(boolean scroll) {
        this.scroll = scroll;
        removeCallbacks(frame);
        if (scroll) {
            post(frame);
        }
    }

    private float textWidth() {
        return paint.measureText(text, 0, text.length());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = (getHeight() - fm.descent - fm.ascent) / 2;
        canvas.drawText(text, 0, text.length(), x, baseline, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(frame);
    }
}
