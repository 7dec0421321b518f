/*
 * Routes local broadcasts to the matching MomentListBroadcastManager handler, passing the intent's
 * extras. The become_friend, like_personal_success and apply_friend_and_send_gift actions all go
 * to onShowMessageButton; the other four actions each have their own handler. An action with no
 * match is ignored.
 */
package com.dalvebex.android.moment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MomentListBroadcastReceiver constructor(private val manager: MomentListBroadcastManager) :
    BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if ("become_friend" == intent.action) {
            manager.onShowMessageButton(intent.extras)
        }

        if ("delete_friend_success" == intent.action) {
            manager.onDeleteFriendSuccessResult(intent.extras)
        }

        if ("moment_sync_comment_count" == intent.action) {
            manager.onSyncMomentComment(intent.extras)
        }
        if ("like_personal_success" == intent.action) {
            manager.onShowMessageButton(intent.extras)
        }

        if ("apply_friend_and_send_gift" == intent.action) {
            manager.onShowMessageButton(intent.extras)
        }


        if ("moment_sync_praise" == intent.action) {
            manager.onSyncMomentPraise(intent.extras)
        }

        if ("live_ended" == intent.action) {
            manager.onLiveEndResult(intent.extras)
        }
    }
}
