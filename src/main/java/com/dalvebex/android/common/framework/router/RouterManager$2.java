package com.dalvebex.android.common.framework.router;

import android.app.Activity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;

/**
 * activity must be set before d fires, or finishing throws NullPointerException.
 */
public final class RouterManager$2 extends NavCallback {
    public Activity activity;

    @Override
    public void onArrival(Postcard postcard) {
        this.activity.finish();
    }
}
