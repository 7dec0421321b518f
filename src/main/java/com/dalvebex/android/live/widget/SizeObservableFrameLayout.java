/*
 * FrameLayout that reports every size change, with the new and old width and height, to one
 * optional listener.
 */
package com.dalvebex.android.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 描述：监听区域大小的改变
 */
public class SizeObservableFrameLayout extends FrameLayout {

    public interface OnSizeChangedListener {
        void onLayoutSize(int width, int height, int oldWidth, int oldHeight);
    }

    public OnSizeChangedListener sizeChangedListener;

    protected SizeObservableFrameLayout(Context context) {
        super(context);
    }

    public SizeObservableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listener on detach keeps a detached layout from holding it, so callers must
        // set it again after reattaching.
        sizeChangedListener = null;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Read once into a local, so the null check and the call use the same listener.
        OnSizeChangedListener listener = this.sizeChangedListener;
        if (listener != null){
            listener.onLayoutSize(w, h, oldw, oldh);
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }
}
