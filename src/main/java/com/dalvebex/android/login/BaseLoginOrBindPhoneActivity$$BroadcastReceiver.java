/*
 * Passes a local "login_success" broadcast to the owning phone screen's loginSuccess, which
 * finishes it; other actions are ignored. It is created and registered in bindListener.
 */
package com.dalvebex.android.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class BaseLoginOrBindPhoneActivity$$BroadcastReceiver extends BroadcastReceiver {

  public BaseLoginOrBindPhoneActivity activity;

  public BaseLoginOrBindPhoneActivity$$BroadcastReceiver(BaseLoginOrBindPhoneActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    final String action = intent.getAction();
    if ("login_success".equals(action)) {
      activity.loginSuccess();
    }
  }
}
