/*
 * Closes the InviteDialog2 it was built with when the local "close_not_timely_dialog" broadcast
 * arrives; other actions are ignored.
 */
package com.dalvebex.android.ui.overall_dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class InviteDialog2BroadcastReceiver(val dialog: InviteDialog2) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        if ("close_not_timely_dialog" == intent.action) {
            dialog.closeDialog()
        }
    }
}
