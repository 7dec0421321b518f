/*
 * Hands local broadcasts to its LiveGiftDialog: ACTION_SELECT_GIFT_FROM_H5 reaches
 * onSelectGiftBroadcast and pay_rose_success reaches onRechargeRoseSuccess, each with the intent's
 * possibly null extras. Any other action is ignored.
 */
package com.dalvebex.android.gift_impl.panel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class LiveGiftDialogBroadcastReceiver(
    private val dialog: LiveGiftDialog
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent) {
        if ("ACTION_SELECT_GIFT_FROM_H5" == intent.action) {
            dialog.onSelectGiftBroadcast(intent.extras)
        }
        if ("pay_rose_success" == intent.action) {
            dialog.onRechargeRoseSuccess(intent.extras)
        }
    }
}
