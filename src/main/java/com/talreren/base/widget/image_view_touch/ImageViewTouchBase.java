package com.talreren.base.widget.image_view_touch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 用矩阵显示图片的 ImageView：按 DisplayType 放好初始位置，子类在此之上缩放和平移。
 */
public class ImageViewTouchBase extends AppCompatImageView {

    public enum DisplayType {
        /**
         * Natural size (scale 1), centred; a larger image overflows and can be panned.
         */
        NONE,
        /**
         * The whole image fits in the view, centred.
         */
        FIT_TO_SCREEN
    }

    public DisplayType displayType = DisplayType.FIT_TO_SCREEN;
    /**
     * Scale of the user's zoom on top of the base placement; 1 is the placement itself.
     */
    public float userScale = 1f;
    public final Matrix baseMatrix = new Matrix();
    public final Matrix userMatrix = new Matrix();
    public final Matrix displayMatrix = new Matrix();

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Places the image again for this type and drops the user's zoom.
     */
    public void setDisplayType(DisplayType type) {
        displayType = type;
        resetDisplay();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets an android:src image before this class's fields exist.
        if (baseMatrix != null) {
            resetDisplay();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            resetDisplay();
        }
    }

    public void resetDisplay() {
        userMatrix.reset();
        userScale = 1f;
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        baseMatrix.reset();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float width = drawable.getIntrinsicWidth();
            float height = drawable.getIntrinsicHeight();
            float scale = displayType == DisplayType.FIT_TO_SCREEN
                    ? Math.min(viewWidth / width, viewHeight / height) : 1f;
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((viewWidth - width * scale) / 2f, (viewHeight - height * scale) / 2f);
        }
        applyMatrix();
    }

    public void applyMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(userMatrix);
        setImageMatrix(displayMatrix);
    }

    /**
     * The image's rectangle on screen, or null without an image.
     */
    public RectF getImageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        displayMatrix.mapRect(rect);
        return rect;
    }
}
