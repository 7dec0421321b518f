/*
 * Passes three local broadcast actions to the anchor activity it was built with. A user-info
 * action opens a dialog from the intent extras, a push-click action goes to the activity's
 * connection-lost handling, and user-info-changed refreshes user info.
 */
package com.dalvebex.android.live.group_chat_voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class VoiceChatAnchorActivity$$BroadcastReceiver extends BroadcastReceiver {
    public VoiceChatAnchorActivity activity;

    public VoiceChatAnchorActivity$$BroadcastReceiver(VoiceChatAnchorActivity activity) {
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
