/*
 * Passes local broadcasts whose action is pay_success_vip to the owning activity's onPayVipSuccess
 * and ignores every other action.
 */
package com.dalvebex.android.message.ui.aty

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class RecentVisitorMessageReceiver(val activity: RecentVisitorMessageActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if ("pay_success_vip" == intent.action ) {
            activity.onPayVipSuccess()
        }
    }
}
