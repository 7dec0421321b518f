/*
 * A RelativeLayout that reports soft-keyboard opening and closing. Every constructor creates a
 * SoftInputListenHelper, and each size change from layout is forwarded to it. The listener given
 * to setOnSoftInputListener receives the result, so detection depends on this layout's own height
 * changing when the keyboard shows.
 */
package com.dalvebex.android.common.widget.soft_input_listen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SoftInputListenRelativeLayout extends RelativeLayout {
    public SoftInputListenHelper helper;

    public SoftInputListenRelativeLayout(Context context) {
        super(context);
        initHelper(context);
    }

    public SoftInputListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context);
    }

    public SoftInputListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelper(context);
    }


    public final void initHelper(Context context) {
        helper = new SoftInputListenHelper(context);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass runs first, then the helper judges the height change.
        super.onSizeChanged(w, h, oldw, oldh);
        if (helper != null) {
            helper.checkSoftInput(w, h, oldw, oldh);
        }
    }

    /**
     * The listener is stored in the helper, which the constructors always create, so this can be
     * called right after construction.
     */
    public void setOnSoftInputListener(SoftInputListenHelper.OnSoftInputListener listener) {
        helper.setListener(listener);
    }
}
