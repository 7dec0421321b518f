/*
 * Forwards local broadcasts to every registered RecommendMomentFragment. register adds the
 * fragment to a shared list and counts the call. Only the first counted call registers one
 * receiver with LocalBroadcastManager for ten actions. unregister removes the fragment and drops
 * the receiver once the count is back at zero. On each broadcast, the action string picks one
 * fragment handler, which every listed fragment then receives with the intent's extras. unregister
 * returns at once until a register call has stored a context.
 */
package com.dalvebex.android.moment.recommend

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager

import com.talreren.annotation.BroadcastInject

import java.util.ArrayList

class `RecommendMomentFragment$$BroadcastInject` : BroadcastInject<RecommendMomentFragment>{
    /**
     * Counts register calls not yet balanced by unregister, not distinct fragments. Registering
     * the same fragment twice keeps it listed once but leaves the count at 2.
     */
    private var registerCount = 0

    /**
     * Holds the application context rather than the caller's, and stays null until register
     * succeeds; unregister uses that null as its signal to do nothing.
     */
    private var context: Context? = null

    private var fragments: ArrayList<RecommendMomentFragment>? = null

    /**
     * One receiver is shared by all listed fragments. Actions that match none of the checks are
     * ignored. Three actions (become_friend, like_personal_success, apply_friend_and_send_gift)
     * all route to onShowMessageButton.
     */
    private val receiver = object: BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent) {
            if (fragments == null) {
                return
            }
            fragments?.let {
                for (fragment in it) {
                    val action = intent.action
                    if ("become_friend" == action) {
                        fragment.onShowMessageButton(intent.extras)
                    }
                    if ("delete_friend_success" == action) {
                        fragment.onDeleteFriendSuccessResult(intent.extras)
                    }
                    if ("like_personal_success" == action) {
                        fragment.onShowMessageButton(intent.extras)
                    }
                    if ("moment_recommend_topic_list_scroll" == action) {
                        fragment.topicListScrollToSelectedPosition(intent.extras)
                    }
                    if ("apply_friend_and_send_gift" == action) {
                        fragment.onShowMessageButton(intent.extras)
                    }
                    if ("moment_refresh_moment_recommend_with_topic" == action) {
                        fragment.onTopicClick(intent.extras)
                    }
                    if ("moment_sync_praise" == action) {
                        fragment.onSyncMomentPraise(intent.extras)
                    }
                    if ("live_ended" == action) {
                        fragment.onLiveEndResult(intent.extras)
                    }
                    if ("moment_sync_comment" == action) {
                        fragment.onSyncMomentComment(intent.extras)
                    }
                    if ("moment_fragment_visibility" == action) {
                        fragment.momentFragmentVisibility(intent.extras)
                    }
                }
            }
        }
    }

    override fun register(context: Context?, target: RecommendMomentFragment?) {
        if (context == null) {
            return
        }
        this.context = context.applicationContext
        if (this.fragments == null) {
            this.fragments = ArrayList()
        }
        // The same fragment is never listed twice, but the count below still rises on a repeat
        // call.
        if (this.fragments?.contains(target) == false) {
            this.fragments?.add(target!!)
        }
        this.registerCount = this.registerCount + 1
        // Only the call that takes the count from 0 to 1 installs the receiver. The filter's
        // actions must match the strings checked in onReceive, or a handler can never fire.
        if (this.registerCount == 1) {
            val intentFilter = IntentFilter()
            intentFilter.addAction("become_friend")
            intentFilter.addAction("delete_friend_success")
            intentFilter.addAction("like_personal_success")
            intentFilter.addAction("moment_recommend_topic_list_scroll")
            intentFilter.addAction("apply_friend_and_send_gift")
            intentFilter.addAction("moment_refresh_moment_recommend_with_topic")
            intentFilter.addAction("moment_sync_praise")
            intentFilter.addAction("live_ended")
            intentFilter.addAction("moment_sync_comment")
            intentFilter.addAction("moment_fragment_visibility")
            LocalBroadcastManager.getInstance(this.context!!).registerReceiver(receiver, intentFilter)
        }
    }

    override fun unregister(target: RecommendMomentFragment?) {
        if (this.context == null) {
            return
        }
        // Clamped at zero, so an extra unregister cannot push the count negative and delay a later
        // registration.
        this.registerCount = Math.max(0, this.registerCount - 1)
        if (this.fragments != null) {
            if (this.fragments?.contains(target) == true) {
                this.fragments?.remove(target!!)
            }
        }
        // The receiver stays registered while any counted registration remains.
        if (this.registerCount == 0) {
            LocalBroadcastManager.getInstance(this.context!!).unregisterReceiver(receiver)
        }
    }
}
