/*
 * Receiver bound to one HnFooter. For the red envelope grab success action it passes the intent
 * extras, which may be null, to the footer; it ignores every other action.
 */
package com.dalvebex.android.live.hn_room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class HnFooter$$BroadcastReceiver extends BroadcastReceiver {
  public HnFooter footer;
  
  public HnFooter$$BroadcastReceiver(HnFooter footer) {
    this.footer = footer;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (!"action_live_video_grab_red_envelope_success".equals(action)) {
      return;
    }
    footer.onGrabRedEnvelope(intent.getExtras());
  }
}
