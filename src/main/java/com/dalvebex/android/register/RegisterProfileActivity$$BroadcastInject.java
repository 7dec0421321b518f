/*
 * Delivers the local "login_success" broadcast to registered RegisterProfileActivity instances by
 * calling loginSuccess on each one. A single receiver is shared by all of them. It is registered
 * with LocalBroadcastManager when the counter goes from zero to one, and unregistered when the
 * counter drops back to zero. unregister does nothing until a register call with a non-null
 * context has stored appContext.
 */
package com.dalvebex.android.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talreren.annotation.BroadcastInject;

import java.util.ArrayList;

public final class RegisterProfileActivity$$BroadcastInject
    implements BroadcastInject<RegisterProfileActivity> {
  private BroadcastReceiver receiver;

  private Context appContext;

  private ArrayList<RegisterProfileActivity> activities;

  /**
   * Net count of register minus unregister calls, never below zero; this count, not the list size,
   * decides when the receiver is added or removed.
   */
  private int registeredCount = 0;

  public RegisterProfileActivity$$BroadcastInject() {
    receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // The null check runs on each pass, so a broadcast that arrives before the list exists
        // simply does nothing.
        for (int i = 0; activities != null && i < activities.size(); i++) {
          RegisterProfileActivity obj = activities.get(i);
          String actionStr = intent.getAction();
          if ("login_success".equals(actionStr)) {
            obj.loginSuccess();
          }
        }
      }
    };
  }

  @Override
  public void register(Context context, RegisterProfileActivity target) {
    if (context == null) return;
    appContext = context.getApplicationContext();
    if (activities == null) activities = new ArrayList<>();
    // A target registered twice is listed once but still counted twice at the increment below.
    if (!activities.contains(target)) {
      activities.add(target);
    }
    ++registeredCount;
    // Only the first register call adds the receiver; for example, two registers and one
    // unregister leave the count at 1 and the receiver in place.
    if (registeredCount == 1) {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("login_success");
      LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, intentFilter);
    }
  }

  @Override
  public void unregister(RegisterProfileActivity target) {
    if (appContext == null) return;
    registeredCount = Math.max(0, registeredCount - 1);
    if (activities != null && activities.contains(target)) {
      activities.remove(target);
    }
    if (registeredCount == 0) {
      LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);
    }
  }
}
