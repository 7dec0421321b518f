/*
 * Keeps a list of PayRoseDialog instances and a single local broadcast receiver for the
 * "pay_success_rose" action. register adds a dialog and installs the receiver on the first
 * registration. unregister removes the dialog and removes the receiver when the count drops back
 * to zero. On each matching broadcast, every listed dialog gets onPayRoseSuccess.
 */
package com.dalvebex.android.mine.pay.rose

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.talreren.annotation.BroadcastInject

/**
 * @description 玫瑰充值弹框广播实现类
 */

class `PayRoseDialog$$BroadcastInject`:BroadcastInject<PayRoseDialog>{

    private var appContext: Context? = null
    /**
     * Counts register calls, not distinct dialogs; the receiver is installed on the 0 to 1 step
     * and removed on the 1 to 0 step.
     */
    private var registerCount: Int = 0

    private var dialogs: ArrayList<PayRoseDialog>? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // 按下标遍历，回调中弹框关闭时会从列表中移除自身
            var index = 0
            while (true) {
                val list = dialogs ?: break
                if (index >= list.size) {
                    break
                }
                val dialog = list[index]
                if ("pay_success_rose" == intent.action)
                    dialog.onPayRoseSuccess()
                // The callback may dismiss the dialog, which can remove it from the list. Example:
                // with [A, B], if A removes itself the list becomes [B] and B now sits at index 0,
                // so the index stays put and B is handled next. Otherwise the index moves on.
                if (index < list.size && list[index] === dialog) {
                    index++
                }
            }
        }
    }

    override fun register(context: Context?, dialog: PayRoseDialog) {
        if (context == null) {
            return
        }
        // The application context is stored because unregister receives no context and needs one
        // to reach LocalBroadcastManager.
        appContext = context.applicationContext
        var list = dialogs
        if (list == null){
            list = ArrayList()
            dialogs = list
        }
        if (!list.contains(dialog)) {
            list.add(dialog)
        }
        registerCount++
        if (registerCount == 1) {
            val filter = IntentFilter()
            filter.addAction("pay_success_rose")
            val appCtx = appContext
            if(appCtx == null){
                return
            }
            LocalBroadcastManager.getInstance(appCtx).registerReceiver(receiver, filter)
        }
    }

    override fun unregister(dialog: PayRoseDialog) {
        val appCtx = appContext
        if(appCtx == null){
            // If register never ran with a non-null context, unregister does nothing at all.
            return
        }
        // Clamped at zero so extra unregister calls cannot drive the count negative.
        registerCount = Math.max(0, registerCount - 1)
        val list = dialogs
        if (list != null && list.contains(dialog)) {
            list.remove(dialog)
        }
        if (registerCount == 0) {
            LocalBroadcastManager.getInstance(appCtx).unregisterReceiver(receiver)
        }
    }
}
