/*
 * Routes local broadcasts to LiveListFragment: "mate_condition_changed", "update_user_base_info"
 * and "user_info_changed" reload through onMateConditionChanged, while "live_ended" and
 * "action_live_video_room_changed" pass their action to onRoomChangedBroadcast so it can tell an
 * ended room from an update.
 */
package com.dalvebex.android.live

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class LiveListFragmentBroadcastReceiver(private val fragment: LiveListFragment) :
    BroadcastReceiver() {
    /**
     * Extras may be null; both handlers accept that.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if ("mate_condition_changed" == intent.action) {
            fragment.onMateConditionChanged(intent.extras)
        }

        if ("update_user_base_info" == intent.action) {
            fragment.onMateConditionChanged(intent.extras)
        }

        if ("live_ended" == intent.action) {
            fragment.onRoomChangedBroadcast(intent.action, intent.extras)
        }

        if ("action_live_video_room_changed" == intent.action) {
            fragment.onRoomChangedBroadcast(intent.action, intent.extras)
        }

        if ("user_info_changed" == intent.action) {
            fragment.onMateConditionChanged(intent.extras)
        }
    }
}
