/*
 * Routes three local broadcast actions to the audience activity it was built with. One opens a
 * user info dialog from the intent extras, one ends the live session, and one refreshes IM user
 * info. Other actions are ignored.
 */
package com.dalvebex.android.live.group_chat_voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class VoiceChatAudienceActivity$$BroadcastReceiver extends BroadcastReceiver {
    public VoiceChatAudienceActivity activity;

    public VoiceChatAudienceActivity$$BroadcastReceiver(VoiceChatAudienceActivity activity) {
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
