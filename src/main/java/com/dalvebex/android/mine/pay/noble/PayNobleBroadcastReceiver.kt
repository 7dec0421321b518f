/*
 * Passes local "pay_noble_success" broadcasts to the owning PayNobleActivity for a reload,
 * ignoring any other action.
 */
package com.dalvebex.android.mine.pay.noble

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 *
 * 贵族购买成功广播接受对象
 */
class PayNobleBroadcastReceiver(var activity: PayNobleActivity) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if ("pay_noble_success" == intent.action) {
            activity.onPayNobleSuccess()
        }
    }

}
