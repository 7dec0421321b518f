/*
 * Forwards local "pay_success_rose" broadcasts to its PayRoseActivity's onPayRoseSuccess and
 * ignores other actions.
 */
package com.dalvebex.android.mine.pay.rose

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PayRoseActivityBroadcastReceiver(private val activity: PayRoseActivity) :
    BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if ("pay_success_rose" == intent.action) {
            activity.onPayRoseSuccess()
        }
    }
}
