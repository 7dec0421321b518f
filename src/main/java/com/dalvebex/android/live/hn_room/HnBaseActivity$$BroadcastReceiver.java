/*
 * Routes four local broadcast actions to the room activity it was built with: evaluation success
 * carries no data, and the other three actions pass the intent's extras to their handlers.
 */
package com.dalvebex.android.live.hn_room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class HnBaseActivity$$BroadcastReceiver extends BroadcastReceiver {

    public HnBaseActivity activity;

    public HnBaseActivity$$BroadcastReceiver(HnBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each action is tested separately against a distinct string, so an intent reaches at most
        // one handler, and an unknown action does nothing.
        if ("hn_evaluate_success".equals(intent.getAction())) {
            activity.onEvaluate();
        }
        if ("action_live_video_record_ready".equals(intent.getAction())) {
            activity.onVideoRecordStart(intent.getExtras());
        }
        if ("action_live_video_record_end".equals(intent.getAction())) {
            activity.onVideoRecordEnd(intent.getExtras());
        }
        if ("action_live_set_recommend_mic".equals(intent.getAction())) {
            activity.setRecommendMic(intent.getExtras());
        }
    }
}
