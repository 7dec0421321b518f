/*
 * Lazily creates the single push manager under double-checked locking. The concrete instance is
 * always an IgexinPushManager, and callers reach it through ZAPush.getManager.
 */
package com.dalvebex.android.common.push;

import com.dalvebex.android.common.push.igexin.IgexinPushManager;

/**
 * 推送管理类，用于调用推送服务
 */

public abstract class ZAPushManager implements IPushManager {

    private static ZAPushManager instance;

    static ZAPushManager getInstance() {
        if (instance == null) {
            synchronized (ZAPushManager.class) {
                if (instance == null) {
                    instance = new IgexinPushManager();
                }
            }
        }
        return instance;
    }
}
