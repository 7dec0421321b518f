/*
 * Passes the local broadcast action refresh_task_center to its dialog's refreshTaskCenter and
 * ignores every other action.
 */
package com.dalvebex.android.common.web.h5

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class WebViewDialogBroadcastReceiver(val dialog: WebViewDialog) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        when (action) {
            "refresh_task_center" -> dialog.refreshTaskCenter()
        }
    }

}
