/*
 * Finishes the given StandardOneKeyLoginActivity through loginSuccess when a "login_success"
 * broadcast arrives; other actions are ignored.
 */
package com.dalvebex.android.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 标准一键登录 广播接收器
 */
class StandardOneKeyLoginReceiver(private var activity: StandardOneKeyLoginActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action

        if ("login_success" == action) {
            activity.loginSuccess()
        }
    }
}
