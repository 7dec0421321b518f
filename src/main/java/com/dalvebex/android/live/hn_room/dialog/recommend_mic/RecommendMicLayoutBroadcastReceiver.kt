/*
 * Passes the gift-success local broadcast on to its layout. The intent must carry extras, because
 * they are handed on as non-null.
 */
package com.dalvebex.android.live.hn_room.dialog.recommend_mic

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class RecommendMicLayoutBroadcastReceiver constructor(var layout: RecommendMicLayout) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if ("action_live_user_info_dialog_send_gift_success" == intent.action) {
            val extras = intent.extras
            layout.onSendGiftSuccess(extras!!)
        }
    }
}
