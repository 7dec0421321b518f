/*
 * Forwards each of the five local broadcast actions registered by HnAnchorActivity to the matching
 * activity method, passing the intent extras unchanged; the activity methods handle null extras
 * themselves.
 */
package com.dalvebex.android.live.hn_room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播
 */
public final class HnAnchorBroadcastReceiver extends BroadcastReceiver {

    public HnAnchorActivity activity;

    public HnAnchorBroadcastReceiver(HnAnchorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The checks are independent, and a given action matches at most one branch.
        if ("action_live_show_info_dialog".equals(intent.getAction())) {
            activity.showUserInfoDialog(intent.getExtras());
        }
        if ("pay_success_vip".equals(intent.getAction())) {
            activity.onPaySuccess();
        }
        if ("action_live_video_push_click".equals(intent.getAction())) {
            activity.onReceiveBroadcast(intent.getExtras());
        }
        if ("user_info_changed".equals(intent.getAction())) {
            activity.updateNimUserInfo();
        }
        if ("action_live_invite_user_to_mic".equals(intent.getAction())) {
            activity.onEvent(intent.getExtras());
        }
    }
}
