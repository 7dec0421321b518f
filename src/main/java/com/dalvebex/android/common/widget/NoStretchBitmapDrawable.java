package com.dalvebex.android.common.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/**
 * 不拉伸的位图背景：按比例缩放到刚好铺满区域，居中，多出的部分裁掉。
 */
public class NoStretchBitmapDrawable extends BitmapDrawable {

    private final Rect src = new Rect();

    public NoStretchBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        Rect bounds = getBounds();
        if (bitmap == null || bounds.isEmpty()) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // The part of the bitmap with the bounds' aspect ratio, as large as fits, centred: a
        // 200x100 bitmap in 100x100 bounds draws its middle 100x100.
        if ((long) bw * bounds.height() > (long) bh * bounds.width()) {
            int w = (int) ((long) bh * bounds.width() / bounds.height());
            src.set((bw - w) / 2, 0, (bw - w) / 2 + w, bh);
        } else {
            int h = (int) ((long) bw * bounds.height() / bounds.width());
            src.set(0, (bh - h) / 2, bw, (bh - h) / 2 + h);
        }
        canvas.drawBitmap(bitmap, src, bounds, getPaint());
    }
}
