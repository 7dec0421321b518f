package com.dalvebex.android.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;

/**
 * 缓慢横向滚动的背景图：图片按本 View 的高度缩放，首尾相接铺满宽度，滚动时每帧左移 1 像素。
 */
public class ScrollingImageView extends View {

    private Bitmap bitmap;
    private final Rect dst = new Rect();
    private int offset;
    private boolean isScrolling;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            offset++;
            invalidate();
            postOnAnimation(this);
        }
    };

    public ScrollingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingImage(@DrawableRes int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        offset = 0;
        invalidate();
    }

    public boolean getIsScrolling() {
        return isScrolling;
    }

    public void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            postOnAnimation(frame);
        }
    }

    public void stopScrolling() {
        isScrolling = false;
        removeCallbacks(frame);
    }

    /**
     * Stops scrolling and frees the image.
     */
    public void release() {
        stopScrolling();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled() || getHeight() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        int tileWidth = Math.max(1, bitmap.getWidth() * getHeight() / bitmap.getHeight());
        for (int left = -(offset % tileWidth); left < getWidth(); left += tileWidth) {
            dst.set(left, 0, left + tileWidth, getHeight());
            canvas.drawBitmap(bitmap, null, dst, null);
        }
    }
}
