/*
 * Routes the four local broadcast actions that HnAnchorPrivateActivity registers to its handlers.
 * Each handler gets the intent extras, except pay success, which takes none. Each action is
 * compared on its own, so an intent runs at most the one branch that matches its action.
 */
package com.dalvebex.android.live.hn_room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class HnAnchorPrivateActivity$$BroadcastReceiver extends BroadcastReceiver {
    public HnAnchorPrivateActivity anchorActivity;

    public HnAnchorPrivateActivity$$BroadcastReceiver(HnAnchorPrivateActivity anchorActivity) {
        this.anchorActivity = anchorActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action_live_show_info_dialog".equals(intent.getAction())) {
            this.anchorActivity.showUserInfoDialog(intent.getExtras());
        }
        if ("pay_success_vip".equals(intent.getAction())) {
            this.anchorActivity.onPaySuccess();
        }
        if ("action_live_video_push_click".equals(intent.getAction())) {
            this.anchorActivity.onReceiveBroadcast(intent.getExtras());
        }
        if ("action_live_invite_user_to_mic".equals(intent.getAction())) {
            this.anchorActivity.onEvent(intent.getExtras());
        }
    }
}
