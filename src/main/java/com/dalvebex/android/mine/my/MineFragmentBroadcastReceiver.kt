/*
 * Turns local broadcasts into calls on MineFragment by comparing the intent action with each
 * registered action string. Seven actions, including the numeric strings 20 and 21, go to
 * onPhoneAuthSuccess with the extras, which reloads page data unless source is 1. The rest reach
 * their own handlers for the label reload, video upload results, photo deletion, image upload
 * results, the settings red dot and ID card auth.
 */
package com.dalvebex.android.mine.my

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Holds the fragment strongly; the fragment unregisters this receiver in onDestroy.
 */
class MineFragmentBroadcastReceiver constructor(private val fragment: MineFragment) : BroadcastReceiver() {
    /**
     * Each if checks a distinct action, so at most one handler runs per intent.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "update_user_base_info") {
            fragment.onPhoneAuthSuccess(intent.extras)
        }
        if (intent.action == "match_maker_label") {
            fragment.updateMatchMakerLabel()
        }
        if (intent.action == "video_auth_upload_fail") {
            fragment.uploadVideoFail(intent.extras)
        }
        if (intent.action == "pay_success_rose") {
            fragment.onPhoneAuthSuccess(intent.extras)
        }
        if (intent.action == "update_mine_tab_red_dot") {
            fragment.showNewVersionRedDot()
        }
        if (intent.action == "photo_preview_delete_photo") {
            fragment.onPhotoDelete(intent.extras)
        }
        if (intent.action == "upload_img_2_server_result") {
            fragment.uploadImg2ServerResult(intent.extras)
        }
        if (intent.action == "video_auth_upload_success") {
            fragment.uploadVideoSuccess(intent.extras)
        }
        if (intent.action == "refresh_task_center") {
            fragment.onPhoneAuthSuccess(intent.extras)
        }
        if (intent.action == "phone_auth_success") {
            fragment.onPhoneAuthSuccess(intent.extras)
        }
        if (intent.action == "id_card_auth_success") {
            fragment.onIdCardAuthSuccess(intent.extras)
        }
        if (intent.action == (20.toString())) {
            fragment.onPhoneAuthSuccess(intent.extras)
        }
        if (intent.action == "user_info_changed") {
            fragment.onPhoneAuthSuccess(intent.extras)
        }
        if (intent.action == (21.toString())) {
            fragment.onPhoneAuthSuccess(intent.extras)
        }
    }
}
