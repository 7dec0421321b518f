/*
 * Forwards three local broadcast actions to the matching LiveBroadcastManager method and passes
 * the intent extras, which may be null. Any other action is ignored.
 */
package com.dalvebex.android.live

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

internal class LiveBroadcastReceiver(private val manager: LiveBroadcastManager) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if ("upload_img_2_server_result" == intent.action) {
            this.manager?.uploadImg2ServerResult(intent.extras)
        }
        if ("id_card_auth_success" == intent.action) {
            this.manager?.onIdCardAuthSuccess(intent.extras)
        }
        if ("ACTION_OPEN_GIFT_PANEL_FROM_H5" == intent.action) {
            this.manager?.openGiftPanelFromH5(intent.extras)
        }
    }
}
