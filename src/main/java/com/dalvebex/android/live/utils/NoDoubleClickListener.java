/*
 * Filters rapid taps: onClick forwards to onViewClick only when more than 1000 ms have passed
 * since the last forwarded click, so a tap 600 ms after it is dropped.
 */
package com.dalvebex.android.live.utils;

import android.view.View;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener {

    public long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        if (currentTimeMillis - lastClickTime > 1000) {
            lastClickTime = currentTimeMillis;
            onViewClick(v);
        }
    }

    public abstract void onViewClick(View view);

}
