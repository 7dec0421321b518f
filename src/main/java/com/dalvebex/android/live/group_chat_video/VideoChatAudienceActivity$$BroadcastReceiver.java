/*
 * Forwards local broadcasts to the VideoChatAudienceActivity it was built with. A show-info-dialog
 * action passes the intent extras to showUserInfoDialog, a video push click exits through
 * onReceiveBroadcast, and a user-info change calls updateNimUserInfo. Any other action is ignored.
 */
package com.dalvebex.android.live.group_chat_video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class VideoChatAudienceActivity$$BroadcastReceiver extends BroadcastReceiver {
  public VideoChatAudienceActivity activity;

  public VideoChatAudienceActivity$$BroadcastReceiver(VideoChatAudienceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if ("action_live_show_info_dialog".equals(intent.getAction())) {
      activity.showUserInfoDialog(intent.getExtras());
    }
    if ("action_live_video_push_click".equals(intent.getAction())) {
      activity.onReceiveBroadcast();
    }
    if ("user_info_changed".equals(intent.getAction())) {
      activity.updateNimUserInfo();
    }
  }
}
