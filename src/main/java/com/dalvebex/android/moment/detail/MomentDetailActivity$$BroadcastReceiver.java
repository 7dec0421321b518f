/*
 * Relays local broadcasts to a MomentDetailActivity. Each recognized action calls the matching
 * activity handler, passing the intent's extras, except a deleted comment, which calls its handler
 * with no arguments. The activity creates this receiver and registers it for the same seven
 * actions.
 */
package com.dalvebex.android.moment.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class MomentDetailActivity$$BroadcastReceiver extends BroadcastReceiver {
  public MomentDetailActivity activity;

  public MomentDetailActivity$$BroadcastReceiver(MomentDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Each action is tested in its own if rather than an else-if chain. Three different actions
    // all go to onShowMessageButton.
    if("become_friend".equals(intent.getAction())) {
      activity.onShowMessageButton(intent.getExtras());
    }
    if("delete_friend_success".equals(intent.getAction())) {
      activity.onDeleteFriendSuccessResult(intent.getExtras());
    }
    if("moment_delete_comment_success".equals(intent.getAction())) {
      activity.onSendCommentSuccess();
    }
    if("like_personal_success".equals(intent.getAction())) {
      activity.onShowMessageButton(intent.getExtras());
    }
    if("apply_friend_and_send_gift".equals(intent.getAction())) {
      activity.onShowMessageButton(intent.getExtras());
    }
    if("moment_sync_praise".equals(intent.getAction())) {
      activity.onSyncMomentPraise(intent.getExtras());
    }
    if("live_ended".equals(intent.getAction())) {
      activity.onLiveEndResult(intent.getExtras());
    }
  }
}
