package com.dalvebex.android;

import android.app.Application;

import com.talreren.lib.kit.config.DefaultKitConfig;

public class ZAKitConfig extends DefaultKitConfig {

    /**
     * Passes the application straight to DefaultKitConfig and overrides nothing.
     */
    public ZAKitConfig(Application application) {
        super(application);
    }
}
