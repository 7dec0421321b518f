package com.dalvebex.android.common.widget;

import android.view.View;

/**
 * Shows a red dot while there is something unread: a count above 0 shows it, 0 hides it.
 */
public class RedDotUtils {

    public static void showRedDot(View redDot, int count) {
        setVisibility(redDot, count);
    }

    public static void setVisibility(View redDot, int count) {
        redDot.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
