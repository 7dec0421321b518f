/*
 * Routes seven local broadcast actions to handler methods on the OtherProfileActivity given to the
 * constructor. The activity registers this receiver for those same actions in
 * registerBroadcastReceiver and unregisters it in onDestroy; the receiver holds the activity
 * reference in a public field.
 */
package com.dalvebex.android.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class OtherProfileActivity$$BroadcastReceiver extends BroadcastReceiver {
  public OtherProfileActivity activity;

  public OtherProfileActivity$$BroadcastReceiver(OtherProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Each action is tested with its own if rather than else-if, but an Intent has one action, so
    // at most one handler runs. Extras are passed on as a Bundle that may be null, and every
    // handler that takes it checks for null.
    if ("delete_friend_success".equals(intent.getAction())) {
      activity.onDeleteFriendSuccessResult(intent.getExtras());
    }
    if ("upload_img_2_server_result".equals(intent.getAction())) {
      activity.uploadImg2ServerResult(intent.getExtras());
    }
    if ("guard_rank_send_gift_success".equals(intent.getAction())) {
      activity.onSendGiftSuccess();
    }
    if ("update_user_base_info".equals(intent.getAction())) {
      activity.onMyProfileChanged();
    }
    if ("like_personal_success".equals(intent.getAction())) {
      activity.onLikeResult(intent.getExtras());
    }
    if ("apply_friend_and_send_gift".equals(intent.getAction())) {
      activity.onApplyFriendAndSendGiftResult(intent.getExtras());
    }
    if ("live_ended".equals(intent.getAction())) {
      activity.onLiveEndResult(intent.getExtras());
    }
  }
}
