/*
 * Forwards local broadcasts to the preview activity; only the upload-success action is handled and
 * calls uploadMediaSuccess.
 */
package com.dalvebex.android.mine.auth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class VideoRecordPreViewPageActivityBroadcastReceiver(@JvmField var activity: VideoRecordPreViewPageActivity) :
    BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        val action = intent.action

        // intent.extras!! throws NullPointerException if the success broadcast carries no extras.
        when (action) {
            "video_auth_upload_success" -> activity.uploadMediaSuccess(intent.extras!!)
        }
    }

}
