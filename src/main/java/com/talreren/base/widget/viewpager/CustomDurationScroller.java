/*
 * Scroller whose startScroll multiplies each requested duration by durationFactor before passing
 * it on, so a pager using it can slow down or speed up page animations; the default factor of 1.0
 * leaves durations unchanged.
 */
package com.talreren.base.widget.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class CustomDurationScroller extends Scroller {
    public double durationFactor = 1.0;

    public CustomDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationFactor(double durationFactor) {
        this.durationFactor = durationFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The product is truncated to int, e.g. 250 ms with factor 1.5 gives 375, and 333 ms gives
        // 499.
        double durationValue = (double) duration;
        double factor = this.durationFactor;
        Double.isNaN(durationValue);
        // Scale the requested duration by the configured factor
        super.startScroll(startX, startY, dx, dy, (int) (durationValue * factor));
    }
}
