/*
 * Forwards local broadcasts with the action "choose_avatar_crop" to its TakeAvatarActivity,
 * passing the intent extras to chooseAvatarCropResult.
 */
package com.dalvebex.android.common.media_manager.activity.take_avatar

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class TakeAvatarBroadcastReceiver(private val activity: TakeAvatarActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if ("choose_avatar_crop" == intent.action)
            activity.chooseAvatarCropResult(intent.extras)
    }
}
