/*
 * Smooth scroller whose vertical snap preference is always SNAP_TO_START, so vertical scrolls take
 * the shifted start case below, while the other two cases keep the usual fit rules.
 */
package com.dalvebex.android.moment.recommend;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * 滚动到视图顶部时留出70的空间
 */
public class DetailRvSmoothScroller extends LinearSmoothScroller {

    public DetailRvSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        switch (snapPreference) {
            case SNAP_TO_START:
                // Example: viewStart 300 and boxStart 0 give -300 + 70 = -230, which moves the
                // view's top from 300 to 70.
                return (boxStart - viewStart) + 70;
            case SNAP_TO_ANY:
                final int dtStart = boxStart - viewStart;
                if (dtStart > 0) {
                    return dtStart;
                }
                final int dtEnd = boxEnd - viewEnd;
                if (dtEnd < 0) {
                    return dtEnd;
                }
                return 0;
            case SNAP_TO_END:
                return boxEnd - viewEnd;

        }
        // Reached only for a preference outside the three handled cases.
        throw new IllegalArgumentException("snap preference should be one of the"
                + " constants defined in SmoothScroller, starting with SNAP_");

    }
}
