/*
 * Opens the lighten dialog on the main thread, either after a delay or as soon as a user links.
 * checkAndStart queues a delayed empty message whose wait comes from the room config.
 * sendLinkUserMessage queues an immediate message that carries the linked user's id and sid. Both
 * first clear anything pending, so only one request waits at a time. The handler opens
 * LightenDialog with clickListener unless lightenShown is set, and reset drops pending messages
 * and the listener.
 */
package com.dalvebex.android.live.hn_room.dialog.lighten

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.live.LiveConfigManager

/**
 * desc: 点亮弹窗的数据维护
 */
object LightenManager {

    @JvmStatic
    var clickListener: LightenDialogClickListener? = null

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread no matter which thread
     * schedules the message.
     */
    private val handler: LightenHandler = LightenHandler(Looper.getMainLooper())

    var lightenShown = false

    /**
     * 重置数据
     */
    @JvmStatic
    fun reset() {
        handler.removeCallbacksAndMessages(null)
        clickListener = null
    }

    @JvmStatic
    fun checkAndStart() {
        when {
            // Goes on only when the live user's gender is 0 and the dialog has not been shown;
            // otherwise nothing is queued.
            LiveConfigManager.getLiveUser().gender != 0 || lightenShown -> {
                return
            }
            else -> {
                handler.removeCallbacksAndMessages(null)
                // Type 2 uses the second wait and type 3 the first; any other type leaves the
                // queue empty.
                when (LiveType.currentType) {
                    2 -> {
                        scheduleSecondLighten()
                    }
                    3 -> {
                        scheduleFirstLighten()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    fun scheduleFirstLighten() {
        LiveConfigManager.roomConfig?.let {
            // Seconds times 1000L gives milliseconds as a Long, e.g. 30 becomes 30000; with no
            // room config nothing is queued.
            handler.sendEmptyMessageDelayed(0, it.maleAudienceSurveyWaitSecs * 1000L)
        }
    }

    fun scheduleSecondLighten() {
        LiveConfigManager.roomConfig?.let {
            handler.sendEmptyMessageDelayed(0, it.maleSurveyWaitSecs * 1000L)
        }
    }


    /**
     * 连麦时候发消息给handler
     */
    @JvmStatic
    fun sendLinkUserMessage(linkUserId: Long, linkUserSid: String) {
        when {
            LiveConfigManager.getLiveUser().gender != 1 || lightenShown -> {
                return
            }
            else -> {
                handler.removeCallbacksAndMessages(null)
                if (LiveType.currentType == 2) {
                    handler.obtainMessage().apply {
                        what = 0
                        data.putLong("linkUserId", linkUserId)
                        data.putString("linkUserSid", linkUserSid)
                    }.let {
                        handler.sendMessage(it)
                    }
                }
            }
        }
    }

    class LightenHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message?) {
            // Messages from the schedule methods carry an empty bundle, so they arrive with id 0
            // and sid "".
            val linkUserId = msg?.data?.getLong("linkUserId") ?: 0L
            val linkUserSid = msg?.data?.getString("linkUserSid") ?: ""
            if (!lightenShown) {
                LightenDialog.start(linkUserId, linkUserSid, clickListener)
            }
        }
    }
}
