/*
 * Forwards local broadcasts whose action is moment_fragment_visibility to the owning fragment's
 * momentFragmentVisibility, passing the intent's extras, which may be null, and ignores every
 * other action.
 */
package com.dalvebex.android.moment.friends_latest

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class FriendsLatestBroadcastReceiver(private val fragment: FriendsLatestMomentFragment) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if ("moment_fragment_visibility" == intent.action) {
            fragment.momentFragmentVisibility(intent.extras)
        }
    }
}
