/*
 * Kit configuration that keeps DefaultKitConfig unchanged and adds a WebDoorCallback
 * implementation with no members.
 */
package com.dalvebex.android;

import android.app.Application;

import com.talreren.lib.kit.config.DefaultKitConfig;
import com.talreren.lib.kit.webdoor.WebDoorCallback;

public class ZAKitConfig extends DefaultKitConfig {

    public ZAKitConfig(Application application) {
        super(application);
    }

    public static class EmptyWebDoorCallback implements WebDoorCallback
    {
    }
}
