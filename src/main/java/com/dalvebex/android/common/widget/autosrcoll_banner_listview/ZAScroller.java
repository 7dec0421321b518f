/*
 * A Scroller that runs every startScroll, with or without a duration argument, for mScrollDuration
 * instead. That field is 0 until assigned, and the protected constructor passes a null context.
 */
package com.dalvebex.android.common.widget.autosrcoll_banner_listview;

import android.widget.Scroller;

public class ZAScroller extends Scroller {

    // 固定的滚动时长，忽略调用方传入的duration
    public int mScrollDuration;

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    protected ZAScroller() {
        super(null);
    }
}
