/*
 * Fans one LocalBroadcastManager receiver out to every registered HnAudienceActivity, turning four
 * local broadcast actions into calls on that activity. register stores the activity once, raises a
 * counter and installs the receiver with a filter for those four actions only on the first call.
 * unregister removes the activity and takes the receiver down when the counter falls back to zero.
 * The list, the counter and the application context are shared by all callers, so register and
 * unregister calls must come in pairs.
 */
package com.dalvebex.android.live.hn_room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talreren.annotation.BroadcastInject;

import java.util.ArrayList;

public final class HnAudienceActivity$$BroadcastInject implements BroadcastInject<HnAudienceActivity> {
  private Context mContext;
  private ArrayList<HnAudienceActivity> mActivityList;
  /**
   * Counts register calls, not distinct activities. Registering the same activity twice adds it to
   * the list once but raises the count to 2, so the receiver stays installed until two unregisters
   * have run.
   */
  private int mCount;
  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      for (int i = 0; mActivityList != null && i < mActivityList.size(); i++) {
        HnAudienceActivity activity = mActivityList.get(i);
        if ("action_live_show_info_dialog".equals(intent.getAction())) {
          activity.showUserInfoDialog(intent.getExtras());
        }
        if ("pay_success_vip".equals(intent.getAction())) {
          activity.onPaySuccess();
        }
        if ("action_live_video_push_click".equals(intent.getAction())) {
          activity.onReceiveBroadcast();
        }
        if ("user_info_changed".equals(intent.getAction())) {
          activity.updateNimUserInfo();
        }
      }
    }
  };

  @Override
  public void register(Context context, HnAudienceActivity activity) {
    if (context == null) return;
    // Register and unregister both use this application context to reach the same
    // LocalBroadcastManager, not the caller's own context.
    mContext = context.getApplicationContext();
    if (mActivityList == null) {
      mActivityList = new ArrayList<>();
    }
    if (!mActivityList.contains(activity)) {
      mActivityList.add(activity);
    }
    mCount++;
    if (mCount == 1) {
      IntentFilter filter = new IntentFilter();
      filter.addAction("action_live_show_info_dialog");
      filter.addAction("pay_success_vip");
      filter.addAction("action_live_video_push_click");
      filter.addAction("user_info_changed");
      LocalBroadcastManager.getInstance(mContext)
          .registerReceiver(mBroadcastReceiver, filter);
    }
  }

  @Override
  public void unregister(HnAudienceActivity activity) {
    // If register never got a non-null context, no receiver was installed, so there is nothing to
    // undo.
    if (mContext == null) return;
    mCount = Math.max(0, mCount - 1);
    if (mActivityList != null && mActivityList.contains(activity)) {
      mActivityList.remove(activity);
    }
    if (mCount == 0) {
      LocalBroadcastManager.getInstance(mContext)
          .unregisterReceiver(mBroadcastReceiver);
    }
  }
}
