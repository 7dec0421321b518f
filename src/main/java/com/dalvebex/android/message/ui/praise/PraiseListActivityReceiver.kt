/*
 * Forwards the local "pay_success_vip" broadcast to its PraiseListActivity's onPayVipSuccess and
 * ignores all other actions.
 */
package com.dalvebex.android.message.ui.praise

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PraiseListActivityReceiver(
    private val activity: PraiseListActivity
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if ("pay_success_vip" == intent.action) {
            activity.onPayVipSuccess()
        }
    }
}
