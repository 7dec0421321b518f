/*
 * A static entry point for the push layer. It returns the single push manager and holds one
 * process-wide IPushConfig, which stays null until setConfig runs.
 */
package com.dalvebex.android.common.push;

import com.dalvebex.android.common.push.config.IPushConfig;

/**
 * 推送入口，业务层使用
 */

public class ZAPush {

    private static IPushConfig config;

    public static ZAPushManager getManager() {
        return ZAPushManager.getInstance();
    }

    public static IPushConfig getConfig() {
        return config;
    }

    public static void setConfig(IPushConfig config) {
        ZAPush.config = config;
    }
}
