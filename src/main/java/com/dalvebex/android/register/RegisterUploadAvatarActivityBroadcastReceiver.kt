/*
 * Routes the three local broadcast actions to the activity, passing intent extras for the upload
 * and crop results.
 */
package com.dalvebex.android.register

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Holds the activity directly; it is registered in init and unregistered in onDestroy.
 */
class RegisterUploadAvatarActivityBroadcastReceiver(private val activity: RegisterUploadAvatarActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if ("login_success" == intent.action) {
            activity.loginSuccess()
        }
        if ("upload_img_2_server_result" == intent.action) {
            activity.uploadImg2ServerResult(intent.extras)
        }
        if ("choose_avatar_crop" == intent.action) {
            activity.chooseAvatarCropResult(intent.extras)
        }
    }
}
