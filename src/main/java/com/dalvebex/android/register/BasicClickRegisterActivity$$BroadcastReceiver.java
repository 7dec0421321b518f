/*
 * Local broadcast receiver bound to one register activity: a "login_success" broadcast calls the
 * activity's loginSuccess, which finishes it, and any other action is ignored.
 */
package com.dalvebex.android.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class BasicClickRegisterActivity$$BroadcastReceiver extends BroadcastReceiver {
  public BasicClickRegisterActivity activity;

  public BasicClickRegisterActivity$$BroadcastReceiver(BasicClickRegisterActivity activity) {
    this.activity = activity;
  }

  @Override public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if ("login_success".equals(action)) {
      activity.loginSuccess();
    }
  }
}
