/*
 * Forwards three local broadcast actions to the P2PChatActivity given at construction:
 * image-upload results and live-end notices with their extras bundle, and user-info changes with
 * no data.
 */
package com.dalvebex.android.message.ui.chat.p2p.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class P2PChatActivity$$BroadcastReceiver extends BroadcastReceiver {
   public P2PChatActivity activity;

   public P2PChatActivity$$BroadcastReceiver(P2PChatActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      // Each action is checked on its own, and unknown actions do nothing. getExtras may be null,
      // and both receiving methods return early on a null bundle.
      if ("upload_img_2_server_result".equals(intent.getAction())) {
         this.activity.uploadImg2ServerResult(intent.getExtras());
      }

      if ("live_ended".equals(intent.getAction())) {
         this.activity.onLiveEnd(intent.getExtras());
      }

      if ("user_info_changed".equals(intent.getAction())) {
         this.activity.syncUserInfo();
      }

   }
}
