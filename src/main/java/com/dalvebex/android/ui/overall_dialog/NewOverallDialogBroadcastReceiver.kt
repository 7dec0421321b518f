/*
 * Closes its dialog through closeDialog when a broadcast has action close_not_timely_dialog; other
 * actions and null intents are ignored.
 */
package com.dalvebex.android.ui.overall_dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NewOverallDialogBroadcastReceiver(private val dialog: NewOverallDialog) :
    BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if ("close_not_timely_dialog" == intent?.action) {
            dialog.closeDialog()
        }
    }
}
