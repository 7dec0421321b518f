/*
 * Decides whether the home-screen WeChat binding prompt runs, and shows it. show() takes the
 * register() path for whitelisted users, first installs, users who are not house owners, or a
 * prompt within the last two days, and calls unregister() otherwise. hide() builds the overlay,
 * reports its exposure and records the time. The preference key shared by both methods turns this
 * into a two-day throttle.
 */
package com.dalvebex.android.ui.intercept_dialog.wechat

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.AccountTool
import com.dalvebex.android.ui.MainActivity
import com.dalvebex.android.ui.intercept_dialog.InterceptTask
import com.talreren.base.util.DateUtils
import com.talreren.base.util.PreferenceUtil

/**
 * Description: 微信绑定检测任务
 */

class WechatTask : InterceptTask(4) {

    override fun show(activity: MainActivity, parent: ViewGroup) {

        if (AccountManager.getInstance().isWhiteListUser) {
            return register()
        }

        if (AccountTool.isFirstInstall()) {
            return register()
        }

        if (!AccountManager.getInstance().isHouseOwner) {
            return register()
        }

        // 上次提示的时间
        val preTime = PreferenceUtil.getLong(activity, "is_first_weixin_auth_per_two_day_tip", 0L)

        // preTime is the timestamp hide() last saved under this key, or 0 if it never ran. The
        // prompt goes ahead only when isOverDays reports two days elapsed.
        if (!(DateUtils.isOverDays(preTime, 2))) {
            return register()
        }

        return unregister()
    }

    override fun hide(activity: MainActivity, parent: ViewGroup) {
        val wechatBlindLayout = WechatBlindLayout(activity)
        // The go button removes the overlay, reports access point 104 and calls
        // activity.autoLogin(). The layout's close button handles dismissal separately.
        wechatBlindLayout.listener = {
            parent.removeView(wechatBlindLayout)
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(104)
                .setAccessPointDesc("\u9996\u9875-\u7ed1\u5b9a\u5fae\u4fe1\u5f39\u5c42-\u53bb\u7ed1\u5b9a\u6309\u94ae\u70b9\u51fb")
                .report()
            activity.autoLogin()
        }
        // The overlay fills the parent. Its timestamp is saved right after, so a later show()
        // within two days takes the register() path.
        parent.addView(wechatBlindLayout, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))

        // 曝光
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(103)
            .setAccessPointDesc("\u9996\u9875-\u7ed1\u5b9a\u5fae\u4fe1\u5f39\u5c42\u66dd\u5149")
            .report()

        // 存储本次微信绑定提示时间
        PreferenceUtil.saveValue(
            BaseApplication.getAppContext(),
            "is_first_weixin_auth_per_two_day_tip",
            System.currentTimeMillis()
        )
    }
}
