/*
 * Lifecycle delegate whose host is the component itself: construction casts it to Activity, and
 * any non-Activity component throws a RuntimeException.
 */
package com.dalvebex.android.common.framework.base;

import android.app.Activity;

/**
 * activity 生命周期代理
 */
public class ActivityDelegate extends LifeDelegate {

    public Activity activity;

    public ActivityDelegate(IComponentLife life) {
        super(life);
        if (life instanceof Activity) {
            activity = (Activity) life;
        }else throw new RuntimeException("instance must Activity");

    }

    @Override
    public Activity getActivity() {
        return activity;
    }
}
