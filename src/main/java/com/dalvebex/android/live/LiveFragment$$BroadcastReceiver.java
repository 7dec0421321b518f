/*
 * Turns local broadcasts into calls on the LiveFragment that owns this receiver. Each of the seven
 * action strings maps to one fragment method, and start_live, cancel_my_guard and
 * become_guard_king also pass on the intent's extras. LiveFragment.registerReceiver subscribes it
 * to exactly these actions.
 */
package com.dalvebex.android.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class LiveFragment$$BroadcastReceiver extends BroadcastReceiver {

    public LiveFragment fragment;

    public LiveFragment$$BroadcastReceiver(LiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The checks are separate ifs, but an intent has one action, so at most one branch runs,
        // and an unknown or null action does nothing.
        if ("start_live".equals(intent.getAction())) {
            fragment.startLiveRoom(intent.getExtras());
        }
        if ("live_request_config".equals(intent.getAction())) {
            fragment.getLiveConfigIfNecessary();
        }
        if ("update_user_base_info".equals(intent.getAction())) {
            fragment.onUpdateMyInfo();
        }
        if ("app_config_update".equals(intent.getAction())) {
            fragment.onAppConfigUpdate();
        }
        if ("cancel_my_guard".equals(intent.getAction())) {
            fragment.onCancelMyGuard(intent.getExtras());
        }
        if ("become_guard_king".equals(intent.getAction())) {
            fragment.onBecomeGuardKing(intent.getExtras());
        }
        if ("clear_couple".equals(intent.getAction())) {
            fragment.onClearCouple();
        }
    }
}
