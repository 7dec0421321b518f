package com.talreren.base.widget.image_view_touch;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 可双指缩放、拖动、双击放大/还原的图片控件，单击回调 {@link OnImageViewTouchSingleTapListener}。
 * Zoom stays between 1x and {@link #MAX_SCALE} of the base placement.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    public static final float MAX_SCALE = 4f;
    public static final float DOUBLE_TAP_SCALE = 2f;

    public OnImageViewTouchSingleTapListener singleTapListener;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoomed in goes back to the placement; otherwise zoom in around the tap.
                if (userScale > 1f) {
                    resetDisplay();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                panBy(-distanceX, -distanceY);
                return true;
            }
        });
    }

    public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
        singleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    public void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(1f, Math.min(userScale * factor, MAX_SCALE));
        float applied = target / userScale;
        userScale = target;
        userMatrix.postScale(applied, applied, focusX, focusY);
        applyMatrix();
        panBy(0, 0);
    }

    /**
     * Moves the image, kept so it never leaves a gap at an edge it covers (an image smaller than
     * the view stays centred on that axis).
     */
    public void panBy(float dx, float dy) {
        userMatrix.postTranslate(dx, dy);
        applyMatrix();
        RectF rect = getImageRect();
        if (rect == null) {
            return;
        }
        userMatrix.postTranslate(fix(rect.left, rect.right, getWidth()), fix(rect.top, rect.bottom, getHeight()));
        applyMatrix();
    }

    public float fix(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    public interface OnImageViewTouchSingleTapListener {
        void onSingleTapConfirmed();
    }
}
