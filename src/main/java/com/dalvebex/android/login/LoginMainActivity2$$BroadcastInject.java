/*
 * Delivers local broadcasts to every registered LoginMainActivity2 instance. register adds an
 * instance to a shared list. On the first call it also registers one receiver with
 * LocalBroadcastManager for five actions. unregister drops the instance and removes the receiver
 * once the call count falls back to zero. onReceive walks the list and calls the method that
 * matches the intent action on each instance, passing the intent extras to the two verification
 * callbacks.
 */
package com.dalvebex.android.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.talreren.annotation.BroadcastInject;

import java.util.ArrayList;

public final class LoginMainActivity2$$BroadcastInject implements BroadcastInject<LoginMainActivity2> {
  /**
   * One receiver serves all listed instances; an action outside the five filtered names matches no
   * branch.
   */
  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      for (int i = 0; activities != null && i < activities.size(); i++) {
        LoginMainActivity2 target = activities.get(i);
        if ("login_success".equals(intent.getAction())) {
          target.loginSuccess();
        }
        if ("jverification_failed".equals(intent.getAction())) {
          target.onJVerificationLoginFailed(intent.getExtras());
        }
        if ("dismiss_loading".equals(intent.getAction())) {
          target.dismissLoading();
        }
        if ("jverification_login_success".equals(intent.getAction())) {
          target.onJVerificationLoginSuccess(intent.getExtras());
        }
        if ("jverification_wechat_login".equals(intent.getAction())) {
          target.onJVerificationWechatLogin();
        }
      }
    }
  };

  private ArrayList<LoginMainActivity2> activities;

  private Context appContext;

  /**
   * Counts register calls, not distinct instances: registering the same instance twice adds it to
   * the list once but needs two unregister calls before the receiver is removed.
   */
  private int registrationCount;

  @Override
  public void register(final Context context, final LoginMainActivity2 target) {
    // A null context returns before the list or the count changes, so that call neither registers
    // nor counts.
    if (context == null) {
      return;
    }
    appContext = context.getApplicationContext();
    if (activities == null) {
      activities = new ArrayList<LoginMainActivity2>();
    }
    if (!activities.contains(target)) {
      activities.add(target);
    }
    registrationCount++;
    if (registrationCount == 1) {
      IntentFilter filter = new IntentFilter();
      filter.addAction("login_success");
      filter.addAction("jverification_failed");
      filter.addAction("dismiss_loading");
      filter.addAction("jverification_login_success");
      filter.addAction("jverification_wechat_login");
      LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, filter);
    }
  }

  @Override
  public void unregister(final LoginMainActivity2 target) {
    // appContext is only set by a register call with a non-null context; before that, unregister
    // does nothing.
    if (appContext == null) {
      return;
    }
    // Math.max keeps extra unregister calls from driving the count below zero, so a count of 0
    // stays 0.
    registrationCount = Math.max(0, registrationCount - 1);
    if (activities != null && activities.contains(target)) {
      activities.remove(target);
    }
    if (registrationCount == 0) {
      LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);
    }
  }
}
