/*
 * Passes the local send-gift-success broadcast to the dialog it holds, which then dismisses
 * itself; any other action is ignored.
 */
package com.dalvebex.android.live.hn_room.dialog.lighten

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class LightenDialogBroadcastReceiver(@JvmField var dialog: LightenDialog) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "action_live_user_info_dialog_send_gift_success" -> {
                dialog.onSendGiftSuccess(intent.extras)
            }
        }
    }
}
