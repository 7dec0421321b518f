/*
 * Passes local broadcasts on to the activity it was built with. "live_ended" hands the intent's
 * extras to onLiveEnd, "user_info_changed" calls syncUserInfo, and any other action is ignored.
 */
package com.dalvebex.android.message.ui.chat.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class GroupChatActivity$$BroadcastReceiver extends BroadcastReceiver {
    public GroupChatActivity activity;

    public GroupChatActivity$$BroadcastReceiver(GroupChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("live_ended".equals(intent.getAction())) {
            activity.onLiveEnd(intent.getExtras());
        }
        if ("user_info_changed".equals(intent.getAction())) {
            activity.syncUserInfo();
        }

    }
}
