/*
 * Forwards two local broadcast actions to the activity: "call_state_ringing" to onRingEvent and
 * "call_state_offhook" to onCallEvent.
 */
package com.dalvebex.android.live.one_to_one_chat_video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class P2PVideoViceActivity$$BroadcastReceiver extends BroadcastReceiver {

	public P2PVideoViceActivity activity;

	public P2PVideoViceActivity$$BroadcastReceiver(P2PVideoViceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("call_state_ringing".equals(intent.getAction())) {
			activity.onRingEvent();
		}

		if ("call_state_offhook".equals(intent.getAction())) {
			activity.onCallEvent();
		}

	}
}
