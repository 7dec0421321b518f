/*
 * Keeps a list of PayRoseActivity2 instances and one shared local-broadcast receiver that listens
 * for the "pay_success_rose" action. register adds the activity and subscribes the receiver
 * through LocalBroadcastManager on the first call. When that action arrives, the receiver calls
 * onPayRoseSuccess on every listed activity. unregister removes the activity and drops the
 * receiver once the call count returns to zero; it returns early until register has stored a
 * context.
 */
package com.dalvebex.android.mine.pay.rose

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.talreren.annotation.BroadcastInject

import java.util.ArrayList

class `PayRoseActivity2$$BroadcastInject` : BroadcastInject<PayRoseActivity2> {
    private var mContext: Context? = null
    private var mActivityArrayList: ArrayList<PayRoseActivity2>? = null
    /**
     * Counts register calls, not distinct activities, so an activity registered twice needs two
     * unregister calls before the receiver is removed.
     */
    private var mBroadcastCount = 0

    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val activities = mActivityArrayList
            if (activities != null) {
                var i = 0
                while (i < activities.size) {
                    val activity = activities[i]
                    val action = intent.action
                    when (action) {
                        "pay_success_rose" -> {
                            activity.onPayRoseSuccess()
                        }
                    }
                    i++
                }
            }
        }
    }


    override fun register(context: Context?, activity: PayRoseActivity2) {
        if (context == null) return
        // Keeps the application context rather than the activity, for the later
        // LocalBroadcastManager calls.
        mContext = context.applicationContext
        var activities = mActivityArrayList
        if (activities == null) {
            activities = ArrayList()
            mActivityArrayList = activities
        }
        if (!activities!!.contains(activity)) {
            activities.add(activity)
        }
        mBroadcastCount++
        if (mBroadcastCount == 1) {
            val intentFilter = IntentFilter()
            intentFilter.addAction("pay_success_rose")

            LocalBroadcastManager.getInstance(mContext!!).registerReceiver(mBroadcastReceiver, intentFilter)
        }
    }


    override fun unregister(activity: PayRoseActivity2) {
        if (mContext == null) {
            return
        }
        // Clamped at zero so extra unregister calls never make the count negative.
        mBroadcastCount = Math.max(0, mBroadcastCount - 1)
        val activities = mActivityArrayList
        if (activities != null && activities.contains(activity)) {
            activities.remove(activity)
        }
        if (mBroadcastCount == 0) {
            LocalBroadcastManager.getInstance(mContext!!).unregisterReceiver(mBroadcastReceiver)
        }
    }

}
