/*
 * Listens for the three local broadcast actions that VideoChatAnchorActivity registers. Each
 * action is forwarded to one activity method: user info dialog, ending the session, or refreshing
 * user info.
 */
package com.dalvebex.android.live.group_chat_video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class VideoChatAnchorBroadcastReceiver extends BroadcastReceiver {

    public VideoChatAnchorActivity anchorActivity;

    public VideoChatAnchorBroadcastReceiver(VideoChatAnchorActivity videoChatAnchorActivity) {
        anchorActivity = videoChatAnchorActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The actions are checked independently, so each incoming intent runs at most one of the
        // three forwards.
        if ("action_live_show_info_dialog".equals(intent.getAction())) {
            anchorActivity.showUserInfoDialog(intent.getExtras());
        }
        if ("action_live_video_push_click".equals(intent.getAction())) {
            anchorActivity.onReceiveBroadcast();
        }
        if ("user_info_changed".equals(intent.getAction())) {
            anchorActivity.updateNimUserInfo();
        }
    }
}
