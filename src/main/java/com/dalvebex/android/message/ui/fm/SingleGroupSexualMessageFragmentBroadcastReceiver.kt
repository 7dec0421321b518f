/*
 * Forwards each local "hn_change_user_gender" broadcast to its fragment, passing the intent
 * extras, which must be non-null.
 */
package com.dalvebex.android.message.ui.fm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 切换性别之后，通知
 */
class SingleGroupSexualMessageFragmentBroadcastReceiver (val fragment: SingleGroupSexualMessageFragment): BroadcastReceiver(){

    override fun onReceive(context: Context, intent: Intent) {
        if ("hn_change_user_gender" == intent.action) {
            fragment.onUserGenderChanged(intent.extras!!)
        }
    }
}
