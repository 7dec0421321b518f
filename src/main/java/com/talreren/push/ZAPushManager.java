/*
 * Provides the process-wide push manager: getInstance lazily creates an IgexinPushManager once,
 * using double-checked locking on the class object, and returns that same object afterwards.
 */
package com.talreren.push;

import com.talreren.push.igexin.IgexinPushManager;

public abstract class ZAPushManager implements IPushManager {

    public static ZAPushManager instance;

    public static ZAPushManager getInstance() {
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
