/*
 * Static entry point that holds the shared IConfig, which stays null until setConfig is called,
 * and hands out the ZAPushManager singleton.
 */
package com.talreren.push;

import com.talreren.push.config.IConfig;

public class ZAPush {
    public static IConfig config;

    public static IConfig getConfig() {
        return config;
    }

    public static void setConfig(IConfig config) {
        ZAPush.config = config;
    }

    public static ZAPushManager getPushManager() {
        return ZAPushManager.getInstance();
    }
}
