package com.dalvebex.android.common.utils;

import com.dalvebex.android.common.BaseApplication;

// Log output is stripped; each method only queries the debug flag.
public class DebugUtils {

    /**
     * logTag and msg are never read. Arguments are still evaluated at the call site.
     */
    public static void logMessage(String logTag, String msg) {
        BaseApplication.getInstance().isDebug();
    }

    public static void logInfo(String logTag, String msg) {
        BaseApplication.getInstance().isDebug();
    }

    public static void logException(String logTag, Exception e) {
        BaseApplication.getInstance().isDebug();
    }
}
