/*
 * Forwards local broadcasts with the action "photo_preview_delete_photo" to
 * PublishActivity.onPhotoDelete with the intent extras, and ignores all other actions.
 */
package com.dalvebex.android.moment.publish

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PublishActivityBroadcastReceiver(val activity: PublishActivity) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent) {
        if ("photo_preview_delete_photo" == intent.action) {
            activity.onPhotoDelete(intent.extras)
        }
    }

}
