/*
 * Keeps the live room's last-touch time per user in preferences and drives one anti-hook dialog.
 * Touch ups and dialog confirmations write the current time, and reportTouchInterval reads it back
 * and sends the elapsed seconds through AntiHookPresenter. showDialog's listener replies to the
 * server for the session, true on confirm and false on countdown expiry.
 */
package com.dalvebex.android.live.hn_room.dialog.anti_hook

import android.app.Activity
import android.view.MotionEvent
import android.util.Log
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.datasystem.DataSystem
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.utils.ZAUtils
import com.dalvebex.android.live.hn_room.HnBaseActivity
import com.talreren.base.util.PreferenceUtil

object AntiHookManager {
    /**
     * Holds the dialog from the latest showDialog; dismissDialog clears it only when its context
     * is alive.
     */
    private var dialog: AntiHookDialog? = null

    @JvmStatic
    fun onTouch(ev: MotionEvent) {
        // Only ACTION_UP records a touch, tagged type 1.
        if (ev.action == MotionEvent.ACTION_UP) {
            saveTouchTime(1)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun saveTouchTime(type: Int = 2) {
        val curTime = System.currentTimeMillis()
        PreferenceUtil.saveValue(BaseApplication.getAppContext(), "live_room_last_touch_time" + AccountManager.getInstance().userId, curTime)
        DataSystem.createBuilder("/module_live")
            .setLevel(Log.INFO)
            .log("save touch time: $curTime, type: $type")
    }

    @JvmStatic
    fun dismiss() {
        dismissDialog()
    }

    /***
     * 取上一次触摸时间,到另一次触摸上报时间差
     */
    @JvmStatic
    fun reportTouchInterval(type: Int) {
        val lastTouch = getLastTouchTime()
        // This is integer seconds, so a touch 10,999 ms ago gives 10, and a user with no stored
        // time gets the default of now, giving 0.
        val time = (System.currentTimeMillis() - lastTouch) / 1000
        //上报两次触摸的时间差 间隔(单位秒)
        AntiHookPresenter.report(type, time)
        DataSystem.createBuilder("/module_live")
            .setLevel(Log.INFO)
            .log("report time: last touch: $lastTouch, interval: $time")
    }

    @JvmStatic
    fun showDialog(aty: Activity, sessionId: Int, duration: Int, bizId: Int, clickCount: Int) {
        DataSystem.createBuilder("/module_live")
            .setLevel(Log.INFO)
            .log("show dialog: sessionId: $sessionId, duration: $duration, bizId: $bizId")

        if (duration <= 0) {
            return
        }
        // Skipped when userRole is 0 or 3, or outside an HnBaseActivity.
        if (LiveType.userRole == 0 || LiveType.userRole == 3 || aty !is HnBaseActivity) {
            return
        }
        dialog = AntiHookDialog(aty, duration, bizId, sessionId, clickCount)
        // The listener captures this call's sessionId, so each reply names the session that opened
        // this dialog.
        dialog?.listener = object : AntiHookDialogListener {
            override fun onDismiss() {
                AntiHookPresenter.reply(sessionId, false)
            }

            override fun confirm() {
                AntiHookPresenter.reply(sessionId, true)
                saveTouchTime()
            }
        }
        if (ZAUtils.isContextAlive(aty)) {
            dialog?.show()
        }
    }

    private fun getLastTouchTime(): Long {
        return PreferenceUtil.getLong(BaseApplication.getAppContext(), "live_room_last_touch_time" + AccountManager.getInstance().userId, System.currentTimeMillis())
    }

    fun dismissDialog() {
        if (ZAUtils.isContextAlive(dialog?.context)) {
            dialog?.dismiss()
            dialog = null
        }
    }
}
