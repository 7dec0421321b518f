/*
 * Measures a SurfaceView at the full spec width and a height of at least width * 1554 / 750, so a
 * 750-px width gets at least 1554 px.
 */
package com.dalvebex.android.common.widget;

import android.view.SurfaceView;

public class FullScreenSurfaceView extends SurfaceView {

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        int videoHeight = width * 1554 / 750;
        height = height > videoHeight ? height : videoHeight;
        setMeasuredDimension(width, height);
    }

    protected FullScreenSurfaceView() {
        super(null);
    }
}
