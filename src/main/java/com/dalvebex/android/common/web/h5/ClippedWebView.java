/*
 * A Tencent X5 WebView whose drawing is clipped to a rounded rectangle covering its full size,
 * with corner radii taken from radius. onDraw sets the clip shape, starts the clip, draws the
 * page, then clears the area outside the shape.
 */
package com.dalvebex.android.common.web.h5;

import android.content.Context;
import android.graphics.Canvas;

import com.dalvebex.android.common.utils.ViewClipper;
import com.tencent.smtt.sdk.WebView;

import org.jetbrains.annotations.Nullable;

public final class ClippedWebView extends WebView {
    @Nullable
    public float[] radius;
    public ViewClipper clipper;

    @Nullable
    public final float[] getRadius() {
        return this.radius;
    }

    public final void setRadius(@Nullable float[] radius) {
        this.radius = radius;
    }

    @Override
    public void onDraw(@Nullable Canvas canvas) {
        ViewClipper.setRoundRectClip(this.clipper, 0, 0, this.getWidth(), this.getHeight(), this.radius);
        this.clipper.beginClip(canvas);
        super.onDraw(canvas);
        this.clipper.clearOutside(canvas);
    }

    protected ClippedWebView() {
        super((Context) null);
    }
}
