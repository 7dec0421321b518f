/*
 * Forwards local broadcasts to the owning LoginMainActivity by action name.
 */
package com.dalvebex.android.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class LoginMainActivity$$BroadcastReceiver extends BroadcastReceiver {
    public LoginMainActivity activity;

    public LoginMainActivity$$BroadcastReceiver(LoginMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each action is checked on its own, and unknown actions are ignored.
        if ("login_success".equals(intent.getAction()))
            activity.loginSuccess();
        if ("huawei_install_referrer_finished".equals(intent.getAction()))
            activity.huaweiInstallReferrerFinished();
    }
}
