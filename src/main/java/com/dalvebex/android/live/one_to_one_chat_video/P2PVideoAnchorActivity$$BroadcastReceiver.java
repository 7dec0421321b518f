/*
 * Forwards local broadcasts to the anchor activity it was built with. A cancel action passes the
 * intent extras to onEvent, and an off-hook action calls onCallEvent.
 */
package com.dalvebex.android.live.one_to_one_chat_video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class P2PVideoAnchorActivity$$BroadcastReceiver
  extends BroadcastReceiver
{
  public P2PVideoAnchorActivity anchorActivity;
  
  public P2PVideoAnchorActivity$$BroadcastReceiver(P2PVideoAnchorActivity activity)
  {
    anchorActivity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if ("p2p_cancel".equals(intent.getAction())) {
      // getExtras may be null; onEvent returns early on a null bundle.
      anchorActivity.onEvent(intent.getExtras());
    }
    if ("call_state_offhook".equals(intent.getAction())) {
      anchorActivity.onCallEvent();
    }
  }
}
