/*
 * Passes the extras of the three upload broadcasts to the matching VideoAuthActivity handlers. Any
 * other action is ignored.
 */
package com.dalvebex.android.mine.auth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class VideoAuthActivityBroadcastReceiver(val activity:VideoAuthActivity): BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        if ("upload_img_2_server_result" == intent.action) {
            activity.uploadImg2ServerResult(intent.extras)
        }
        if ("video_auth_upload_success" == intent.action) {
            activity.uploadMediaSuccess(intent.extras)
        }
        if ("video_auth_upload_fail" == intent.action) {
            activity.uploadVideoFail(intent.extras)
        }
    }
}
