/*
 * Routes four room broadcast actions to methods on the held RoomActivity and ignores any other
 * action.
 */
package com.dalvebex.android.live.room

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 直播间广播
 */
class RoomBroadcastReceiver(@JvmField var activity: RoomActivity) : BroadcastReceiver() {

    /**
     * These are separate ifs, but an intent carries one action, so at most one handler runs. Only
     * the info dialog receives the intent's extras.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if ("action_live_show_info_dialog" == intent.action) {
            activity.showUserInfoDialog(intent.extras)
        }
        if ("pay_success_vip" == intent.action) {
            activity.onPaySuccess()
        }
        if ("action_live_video_push_click" == intent.action) {
            activity.onReceiveBroadcast()
        }
        if ("user_info_changed" == intent.action) {
            activity.updateNimUserInfo()
        }
    }
}
