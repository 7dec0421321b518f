package com.dalvebex.android.common.utils.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler。
 */
public class HandlerUtils {

    private static volatile Handler mainHandler;

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (HandlerUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static Handler getHandler() {
        return getMainHandler();
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        getMainHandler().postDelayed(runnable, delayMillis);
    }
}
