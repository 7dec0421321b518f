/*
 * Forwards local broadcasts whose action is login_success to the owning SplashActivity's
 * loginSuccess, which finishes it; the activity creates, registers and unregisters this receiver.
 */
package com.dalvebex.android.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class SplashActivity$$BroadcastReceiver extends BroadcastReceiver {

    public SplashActivity activity;

    public SplashActivity$$BroadcastReceiver(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("login_success".equals(action)) {
            this.activity.loginSuccess();
        }
    }
}
