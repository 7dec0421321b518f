/*
 * Status-bar feature that lazily creates one ImmersionBar for the activity and reuses it. start
 * initializes it, setupImmersion adds dark status text to the same instance, and stop drops the
 * reference, so a later call would create a fresh bar.
 */
package com.dalvebex.android.common.framework.base.feature;

import android.app.Activity;

import com.gyf.immersionbar.ImmersionBar;

public class ImmersionFeature implements IFeature {

    public Activity activity;
    public ImmersionBar immersionBar;

    public ImmersionFeature(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        immersionBar = getImmersionBar();
        immersionBar.init();
    }

    @Override
    public void stop() {
        if(immersionBar != null){
            immersionBar =null;
        }
    }

    public void setupImmersion() {
        getImmersionBar()
                .statusBarDarkFont(true)
                .init();
    }

    public ImmersionBar getImmersionBar() {
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(activity);
        }
        return immersionBar;
    }
}
