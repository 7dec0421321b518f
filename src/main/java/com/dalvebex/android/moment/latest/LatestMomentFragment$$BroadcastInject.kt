/*
 * Fans local broadcasts out to every registered LatestMomentFragment. register adds a fragment to
 * a shared list and, on the first registration only, subscribes one receiver to eight actions
 * through LocalBroadcastManager. unregister removes the fragment and drops the receiver once the
 * count returns to zero. When a broadcast arrives, the receiver walks the list and calls the
 * fragment method matching the intent action, passing the intent extras.
 */
package com.dalvebex.android.moment.latest

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.talreren.annotation.BroadcastInject

class `LatestMomentFragment$$BroadcastInject` : BroadcastInject<LatestMomentFragment> {
    private var context: Context? = null
    /**
     * Counts register calls, not distinct fragments: registering the same fragment twice lists it
     * once but raises this to 2, so two unregister calls are needed before the receiver is
     * dropped.
     */
    private var refCount = 0
    private var fragments: ArrayList<LatestMomentFragment>? = null
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // The list size is re-read on every pass, so the loop works from the list as it stands
            // at each step.
            var index = 0
            while (fragments != null && index < fragments!!.size) {
                fragments?.get(index)?.let {
                    // Three actions (become_friend, like_personal_success,
                    // apply_friend_and_send_gift) all end in onShowMessageButton; each check is a
                    // separate if, so only the one matching action fires per intent.
                    if ("become_friend" == intent.action) {
                        it.onShowMessageButton(intent.extras)
                    }
                    if ("delete_friend_success" == intent.action) {
                        it.onDeleteFriendSuccessResult(intent.extras)
                    }
                    if ("moment_sync_comment_count" == intent.action) {
                        it.onSyncMomentComment(intent.extras)
                    }
                    if ("like_personal_success" == intent.action) {
                        it.onShowMessageButton(intent.extras)
                    }
                    if ("apply_friend_and_send_gift" == intent.action) {
                        it.onShowMessageButton(intent.extras)
                    }
                    if ("moment_sync_praise" == intent.action) {
                        it.onSyncMomentPraise(intent.extras)
                    }
                    if ("live_ended" == intent.action) {
                        it.onLiveEndResult(intent.extras)
                    }
                    if ("moment_fragment_visibility" == intent.action) {
                        it.momentFragmentVisibility(intent.extras)
                    }
                }
                ++index
            }
        }
    }

    override fun register(context: Context?, fragment: LatestMomentFragment) {
        if (context == null) {
            return
        }
        // The application context is kept so that the later unregister reaches the same
        // LocalBroadcastManager instance without holding the fragment's context.
        this.context = context.applicationContext
        if (fragments == null) {
            fragments = ArrayList()
        }
        if (!fragments!!.contains(fragment)) {
            fragments!!.add(fragment)
        }
        ++refCount
        // Only the first registration subscribes the receiver; later fragments share it and are
        // reached through the list.
        if (refCount == 1) {
            val intentFilter = IntentFilter()
            intentFilter.addAction("become_friend")
            intentFilter.addAction("delete_friend_success")
            intentFilter.addAction("moment_sync_comment_count")
            intentFilter.addAction("like_personal_success")
            intentFilter.addAction("apply_friend_and_send_gift")
            intentFilter.addAction("moment_sync_praise")
            intentFilter.addAction("live_ended")
            intentFilter.addAction("moment_fragment_visibility")
            LocalBroadcastManager.getInstance(this.context!!)
                .registerReceiver(receiver, intentFilter)
        }
    }

    override fun unregister(fragment: LatestMomentFragment) {
        // If register never ran with a non-null context, there is nothing to undo, so the count
        // and list stay as they are.
        if (context == null) {
            return
        }
        // Clamped at zero so an extra unregister cannot push the count negative.
        refCount = Math.max(0, refCount - 1)
        if (fragments != null && fragments!!.contains(fragment)) {
            fragments!!.remove(fragment)
        }
        // The receiver is removed only when no registrations remain, so other listed fragments
        // keep getting broadcasts.
        if (refCount == 0) {
            LocalBroadcastManager.getInstance(context!!).unregisterReceiver(receiver)
        }
    }
}
