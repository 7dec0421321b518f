/*
 * Fans local broadcasts out to every registered FriendsMomentFragment. register adds a fragment to
 * a shared list and counts calls. On the first call it registers one receiver with
 * LocalBroadcastManager for five actions. unregister lowers the count and removes the receiver
 * once the count reaches zero. The receiver walks the list and, for each fragment, calls the
 * handler matching the intent action with the intent extras.
 */
package com.dalvebex.android.moment.friends

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.talreren.annotation.BroadcastInject

class `FriendsMomentFragment$$BroadcastInject` : BroadcastInject<FriendsMomentFragment> {

    /**
     * Application context kept so unregister can reach the same LocalBroadcastManager; unregister
     * does nothing while it is null, that is, before any register call with a non-null context.
     */
    private var appContext: Context? = null
    private var fragments: ArrayList<FriendsMomentFragment?>? = null
    /**
     * Counts register calls, not distinct fragments: registering the same fragment twice adds it
     * once but raises the count to 2, so two unregister calls are needed before the receiver is
     * removed.
     */
    private var refCount: Int = 0

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            var i = 0
            while (fragments != null && i < fragments!!.size) {
                val fragment = fragments!![i]!!
                if ("delete_friend_success" == intent.action) {
                    fragment.onDeleteFriendSuccessResult(intent.extras)
                }
                if ("moment_sync_comment_count" == intent.action) {
                    fragment.onSyncMomentComment(intent.extras)
                }
                if ("moment_sync_praise" == intent.action) {
                    fragment.onSyncMomentPraise(intent.extras)
                }
                if ("live_ended" == intent.action) {
                    fragment.onLiveEndResult(intent.extras)
                }
                if ("moment_fragment_visibility" == intent.action) {
                    fragment.momentFragmentVisibility(intent.extras)
                }
                i++
            }
        }
    }

    override fun register(context: Context?, fragment: FriendsMomentFragment?) {
        if (context == null) {
            return
        }
        appContext = context.applicationContext
        if (fragments == null) {
            fragments = ArrayList()
        }
        if (!fragments!!.contains(fragment)) {
            fragments!!.add(fragment)
        }
        refCount++
        if (refCount == 1) {
            val filter = IntentFilter()
            filter.addAction("delete_friend_success")
            filter.addAction("moment_sync_comment_count")
            filter.addAction("moment_sync_praise")
            filter.addAction("live_ended")
            filter.addAction("moment_fragment_visibility")
            LocalBroadcastManager.getInstance(appContext!!).registerReceiver(receiver, filter)
        }
    }

    override fun unregister(fragment: FriendsMomentFragment?) {
        if (appContext == null) {
            return
        }
        refCount--
        if (refCount < 0) {
            refCount = 0
        }
        if (fragments != null && fragments!!.contains(fragment)) {
            fragments!!.remove(fragment)
        }
        if (refCount == 0) {
            LocalBroadcastManager.getInstance(appContext!!).unregisterReceiver(receiver)
        }
    }
}
