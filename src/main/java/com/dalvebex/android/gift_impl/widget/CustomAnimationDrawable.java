/*
 * Frame animation drawable that draws the current frame's bitmap through its own matrix. This lets
 * frames be scaled, mirrored once horizontally and tinted with a color matrix. configure and
 * setScale set the scale, and the intrinsic sizes follow it. After each draw that shows the last
 * frame, the completion listener is called and then dropped when shouldRemove returns true.
 */
package com.dalvebex.android.gift_impl.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

public class CustomAnimationDrawable extends AnimationDrawable {

    /**
     * One matrix is shared by every frame. setScale resets it, which also discards a mirror that
     * was already applied.
     */
    public Matrix matrix;
    /**
     * Pending mirror request; draw applies it once and then clears it.
     */
    public boolean mirror;
    /**
     * ARGB tint, where 0 means no tint.
     */
    public int tintColor;
    public float scaleX;
    public float scaleY;
    public OnCompleteListener completeListener;

    public CustomAnimationDrawable() {
        this(1, 1, 0, false);
    }

    public CustomAnimationDrawable(float scaleX, float scaleY, int color, boolean mirror) {
        super();
        configure(scaleX, scaleY, color, mirror);
    }

    public final void configure(float scaleX, float scaleY, int color, boolean mirror) {
        this.mirror = mirror;
        tintColor = color;
        setScale(scaleX, scaleY);
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        if (matrix == null) {
            matrix = createScaleMatrix(scaleX, scaleY);
        } else {
            matrix.setScale(scaleX, scaleY);
        }
    }

    public final Matrix createScaleMatrix(float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        if (scaleX != 1 || scaleY != 1) {
            matrix.postScale(scaleX, scaleY);
        }
        return matrix;
    }

    @Override
    public void draw(Canvas canvas) {
        // The flip is applied on the first draw after the flag is set, then the flag is cleared so
        // the flip is not stacked again on each frame.
        if (mirror) {
            mirror = false;
            applyMirror(matrix);
        }

        // Frames must be BitmapDrawable; any other drawable type throws ClassCastException here.
        BitmapDrawable drawable = (BitmapDrawable) getCurrent();
        // A filter is set only when the paint has none, so each frame keeps the first tint it
        // received.
        applyTint(drawable.getPaint(), tintColor);

        Bitmap bitmap = drawable.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, drawable.getPaint());
        }

        int index = getNumberOfFrames();
        // The frame is matched by identity with the last frame, so the listener fires on every
        // draw while that frame shows unless shouldRemove clears it.
        if (completeListener != null && drawable == getFrame(index - 1)) {
            completeListener.onComplete();
            if (completeListener.shouldRemove()) {
                completeListener = null;
            }
        }
    }

    public final void applyMirror(Matrix matrix) {
        // Flips x and then shifts right by the scaled width, so the image stays in place. For
        // example, with width 100, x=0 maps to 100 and x=100 maps to 0.
        matrix.postScale(-1, 1);
        matrix.postTranslate(getIntrinsicWidth(), 0);
    }

    public final void applyTint(Paint paint, int color) {
        if (paint != null && color != 0 && paint.getColorFilter() == null) {
            ColorMatrixColorFilter ff = new ColorMatrixColorFilter(buildColorMatrix(color));
            paint.setColorFilter(ff);
        }
    }

    public final ColorMatrix buildColorMatrix(int color) {
        // Each channel is scaled to the range 0..1 and placed on the matrix diagonal, multiplying
        // the source channel. For example, 0xFF808080 roughly halves red, green and blue and keeps
        // alpha.
        float r = Color.red(color) / 255f;
        float g = Color.green(color) / 255f;
        float b = Color.blue(color) / 255f;
        float a = Color.alpha(color) / 255f;

        float[] ms = {r, 0, 0, 0, 0, 0, g, 0, 0, 0, 0, 0, b, 0, 0, 0, 0, 0, a, 0};
        return new ColorMatrix(ms);
    }

    @Override
    public int getIntrinsicWidth() {
        if (scaleX != 1) {
            // The value is scaled and truncated; for example, scale 0.5 on a 101 px frame reports
            // 50.
            return (int) (scaleX * super.getIntrinsicWidth());
        }
        return super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        if (scaleY != 1) {
            return (int) (scaleY * super.getIntrinsicHeight());
        }
        return super.getIntrinsicHeight();
    }

    public abstract static class OnCompleteListener {

        public abstract void onComplete();

        // 返回 TRUE 则回收监听器
        public boolean shouldRemove() {
            return true;
        }
    }
}
