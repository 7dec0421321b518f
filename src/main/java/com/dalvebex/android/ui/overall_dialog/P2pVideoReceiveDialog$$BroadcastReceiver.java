/*
 * Relays local broadcasts to the owning P2pVideoReceiveDialog: a cancel action hands the intent
 * extras to onEvent, a ringing action calls onRingEvent, and an off-hook action calls onCallEvent.
 */
package com.dalvebex.android.ui.overall_dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class P2pVideoReceiveDialog$$BroadcastReceiver extends BroadcastReceiver {
    public P2pVideoReceiveDialog dialog;
    public P2pVideoReceiveDialog$$BroadcastReceiver(P2pVideoReceiveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent carries a single action, so at most one of these branches runs.
        if ("p2p_cancel".equals(intent.getAction())) {
            dialog.onEvent(intent.getExtras());
        }

        if ("call_state_ringing".equals(intent.getAction())) {
            dialog.onRingEvent();
        }

        if ("call_state_offhook".equals(intent.getAction())) {
            dialog.onCallEvent();
        }
    }
}
