/*
 * Routes the local broadcast for a successful red-envelope grab to the owning GroupFooter's
 * onGrabRedEnvelope, passing the intent extras and ignoring every other action.
 */
package com.dalvebex.android.live.group.footer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class GroupFooter$$BroadcastReceiver extends BroadcastReceiver {
    public GroupFooter footer;

    public GroupFooter$$BroadcastReceiver(GroupFooter footer) {
        this.footer = footer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action_live_video_grab_red_envelope_success".equals(intent.getAction())) {
            footer.onGrabRedEnvelope(intent.getExtras());
        }
    }
}
