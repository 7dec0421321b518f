/*
 * Delivers the login_success local broadcast to every registered LoginWithPhoneNumActivity2
 * instance by calling its loginSuccess method. A shared list holds the instances. A call counter
 * decides when the single receiver is registered with LocalBroadcastManager, on the first
 * register, and when it is removed, once unregister brings the count back to zero.
 */
package com.dalvebex.android.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.talreren.annotation.BroadcastInject;

import java.util.ArrayList;

public final class LoginWithPhoneNumActivity2$$BroadcastInject implements BroadcastInject<LoginWithPhoneNumActivity2> {
  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      for (int i = 0; activities != null && i < activities.size(); i++) {
        LoginWithPhoneNumActivity2 target = activities.get(i);
        if ("login_success".equals(intent.getAction())) {
          target.loginSuccess();
        }
      }
    }
  };

  private ArrayList<LoginWithPhoneNumActivity2> activities;

  private Context appContext;

  /**
   * Counts calls rather than distinct instances, so a duplicate register needs a matching extra
   * unregister before the receiver is removed.
   */
  private int registrationCount;

  @Override
  public void register(final Context context, final LoginWithPhoneNumActivity2 target) {
    if (context == null) {
      return;
    }
    appContext = context.getApplicationContext();
    if (activities == null) {
      activities = new ArrayList<LoginWithPhoneNumActivity2>();
    }
    if (!activities.contains(target)) {
      activities.add(target);
    }
    registrationCount++;
    if (registrationCount == 1) {
      IntentFilter filter = new IntentFilter();
      filter.addAction("login_success");
      LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, filter);
    }
  }

  @Override
  public void unregister(final LoginWithPhoneNumActivity2 target) {
    // Without an earlier register that had a non-null context there is no appContext, and the call
    // changes nothing; Math.max keeps the count at zero or above.
    if (appContext == null) {
      return;
    }
    registrationCount = Math.max(0, registrationCount - 1);
    if (activities != null && activities.contains(target)) {
      activities.remove(target);
    }
    if (registrationCount == 0) {
      LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);
    }
  }
}
