/*
 * Forwards five local broadcast actions to the private-room audience activity, one activity method
 * per action string, passing the intent extras on for the user-info and recharge actions.
 */
package com.dalvebex.android.live.hn_room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class HnAudiencePrivateActivityReceiver extends BroadcastReceiver {
    private HnAudiencePrivateActivity activity;

    public HnAudiencePrivateActivityReceiver(HnAudiencePrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action_live_show_info_dialog".equals(intent.getAction())) {
            activity.showUserInfoDialog(intent.getExtras());
        }

        if ("pay_success_vip".equals(intent.getAction())) {
            activity.onPaySuccess();
        }

        if ("pay_rose_success".equals(intent.getAction())) {
            activity.onChargeSuccess(intent.getExtras());
        }

        if ("action_live_video_push_click".equals(intent.getAction())) {
            activity.onReceiveBroadcast();
        }

        if ("action_live_end_mic".equals(intent.getAction())) {
            activity.liveEndMic();
        }
    }
}
