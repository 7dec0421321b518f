/*
 * Forwards local broadcasts with the action "pay_success_vip" to the activity's onPayVipSuccess
 * and ignores intents with any other action.
 */
package com.dalvebex.android.mine.pay.vip

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class `PayVipActivity$$BroadcastReceiver`(private val activity : PayVipActivity) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if ("pay_success_vip" == intent.action) {
            activity.onPayVipSuccess()
        }
    }
}
