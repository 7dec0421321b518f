/*
 * Reads display metrics from Resources.getSystem(), so results reflect the device's system display
 * rather than any application resource configuration.
 */
package com.dalvebex.android.common.utils;

import android.content.res.Resources;

public class ScreenUtils {

    /**
     * Always throws, so the class is used only through its static methods.
     */
    public ScreenUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static int dpToPx(float dp) {
        int densityDpi = getSystemResources().getDisplayMetrics().densityDpi;
        float density = densityDpi / 160f;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 480 dpi gives
        // density 3.0, and 10 dp becomes 30.5, then 30.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth() {
        return getSystemResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getSystemResources().getDisplayMetrics().heightPixels;
    }

    public static Resources getSystemResources() {
        return Resources.getSystem();
    }

}
