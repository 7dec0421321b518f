/*
 * Draws a gift count as a row of bitmaps: a × image followed by the digits of the value, scaled by
 * a fixed factor. The eleven bitmaps are decoded once into a static cache shared by all instances.
 * setValue rebuilds this instance's list from that cache and tells the caller whether the digit
 * count changed, so the caller can remeasure. Width and height are derived from the first bitmap
 * and the scale.
 */
package com.dalvebex.android.gift_impl.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.gift_impl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 计数控件数字
 */
public class GiftCountDrawable extends Drawable {

    /**
     * Indexes 0 to 9 hold the digits 0 to 9, and index 10 holds the × image, in digitResIds order.
     * loadBitmaps fills it.
     */
    public static final List<Bitmap> bitmapCache;
    private static final int DIGIT_COUNT = 10;
    public @DrawableRes
    static final int[] digitResIds;
    static {
        bitmapCache = new ArrayList<>(DIGIT_COUNT + 1);
        digitResIds = new int[]{
                R.drawable.icon_gift_combo_0,
                R.drawable.icon_gift_combo_1,
                R.drawable.icon_gift_combo_2,
                R.drawable.icon_gift_combo_3,
                R.drawable.icon_gift_combo_4,
                R.drawable.icon_gift_combo_5,
                R.drawable.icon_gift_combo_6,
                R.drawable.icon_gift_combo_7,
                R.drawable.icon_gift_combo_8,
                R.drawable.icon_gift_combo_9,
                R.drawable.icon_gift_combo_x
        };
    }

    public Paint paint;
    public List<Bitmap> digitBitmaps;
    public int currentValue;
    public float scale;

    public GiftCountDrawable(float scale) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.digitBitmaps = new ArrayList<>(2);
        this.scale = scale;
    }

    /**
     * @param value 目标值
     * @return 数字位数是否发生改变，改变了调用者可以进行一定的处理，比如重新绘制
     */
    public boolean setValue(int value) {
        // The same positive value returns early. Zero always passes this check, so setting 0 twice
        // rebuilds the list.
        if (currentValue > 0 && currentValue == value) {
            return false;
        }

        int previousValue = this.currentValue;
        this.currentValue = value;

        // 加载资源
        loadBitmaps();

        digitBitmaps.clear();
        // × goes at index 0. Each digit is inserted at index 1, which pushes earlier digits right:
        // 305 adds 5, then 0, then 3, giving ×, 3, 0, 5.
        digitBitmaps.add(0, bitmapCache.get(DIGIT_COUNT)); // 进入 Drawable 的时候，先放好 '×'
        int decimal;
        // The do-while makes 0 still yield one digit.
        do {
            decimal = value % 10;
            digitBitmaps.add(1, bitmapCache.get(decimal));
            value /= 10;
        } while (value > 0);

        // 确定是否发生改变
        return isDigitCountIncreased(previousValue, currentValue) ||
                isDigitCountIncreased(currentValue, previousValue) ||
                String.valueOf(currentValue).length() != String.valueOf(previousValue).length();
    }

    /** 十位数、百位数等之间才表示数字个数增加 */
    public final boolean isDigitCountIncreased(int prev, int cur) {
        // True when the value rises past 10, 100 or 1000: 9 to 10 or 50 to 1200 qualify, 10 to 99
        // does not.
        return ((prev < 10 && cur >= 10) ||
                (prev < 100 && cur >= 100) ||
                (prev < 1000 && cur >= 1000));
    }

    public static void loadBitmaps() {
        // Decodes only while the cache is empty, so all instances reuse the same eleven bitmaps.
        if (bitmapCache.isEmpty()) {
            for (int digitResId : digitResIds) {
                bitmapCache.add(BitmapFactory.decodeResource(BaseApplication.getAppContext().getResources(), digitResId));
            }
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Scaling around the origin sits between save and restore, so the transform does not leak
        // into later drawing.
        int saveCount = canvas.save();
        if (scale != 1) {
            canvas.scale(scale, scale, 0, 0);
        }

        int offset = 0;
        for (Bitmap digitBitmap : digitBitmaps) {
            if (digitBitmap != null && !digitBitmap.isRecycled()) {
                canvas.drawBitmap(digitBitmap, offset, 0, paint);
                // Each bitmap is placed right after the previous one by its own width. Missing or
                // recycled bitmaps are skipped and take no space.
                offset += digitBitmap.getWidth();
            }
        }
        canvas.restoreToCount(saveCount);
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

    @Override
    public int getIntrinsicWidth() {
        if (digitBitmaps != null && !digitBitmaps.isEmpty()) {
            // Assumes every bitmap is as wide as the × image: three images 20 px wide at scale 1.5
            // report 90.
            return (int) (digitBitmaps.size() * digitBitmaps.get(0).getWidth() * scale);
        }
        // Before the first setValue the list is empty, so the base Drawable size is scaled
        // instead.
        return (int) (super.getIntrinsicWidth() * scale);
    }

    @Override
    public int getIntrinsicHeight() {
        if (digitBitmaps != null && !digitBitmaps.isEmpty()) {
            // Height is taken from the × image alone.
            return (int) (digitBitmaps.get(0).getHeight() * scale);
        }
        return (int) (super.getIntrinsicHeight() * scale);
    }
}
