/*
 * Local broadcast receiver that forwards upload result and crop result intents, with their extras,
 * to the UploadAvatarActivity it was built with. Any other action is ignored.
 */
package com.dalvebex.android.common.media_manager.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class UploadAvatarReceiver : BroadcastReceiver {

    private var activity: UploadAvatarActivity? = null

    constructor(activity: UploadAvatarActivity) {
        this.activity = activity
    }

    override fun onReceive(context: Context?, intent: Intent) {
        if ("upload_img_2_server_result" == intent.action) {
            if (activity != null) {
                activity!!.uploadImg2ServerResult(intent.extras)
            }
        }

        // This check is independent of the first one, but one intent matches at most one branch,
        // since the two action strings differ.
        if ("choose_avatar_crop" == intent.action) {
            if (activity != null) {
                activity!!.chooseAvatarCropResult(intent.extras)
            }
        }
    }
}
