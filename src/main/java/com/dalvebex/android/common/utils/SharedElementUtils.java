package com.dalvebex.android.common.utils;

public class SharedElementUtils {

    /**
     * Private constructor; this class only holds static helpers.
     */
    private SharedElementUtils() {
    }
}
