/*
 * Screen shown when ID card authentication fails. It offers two choices: try again, or stop the
 * whole flow. Trying again only closes this screen. Stopping first broadcasts "end_auth" so
 * receivers can end the flow, then closes this screen.
 */
package com.dalvebex.android.mine.auth

import android.widget.TextView

import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.mine.R
import com.talreren.annotation.BroadcastUtil

class IDCardAuthFailActivity : BaseWhiteTitleActivity() {

    override fun getLayoutId() = R.layout.id_card_auth_fail_activity

    override fun findViews() {
    }

    override fun initViewData() {
        title = getString(R.string.id_card_identify)
        showTitleBarBottomLine()
        setBackgroundColor(R.color.color_f4f4f4)
    }

    override fun bindListener() {
        findViewById<TextView>(R.id.tv_re_auth)
                .clickWithTrigger {
                    // Returns to the screen that opened this one, where the user can try again.
                    finish()
                }
        findViewById<TextView>(R.id.tv_stop_auth)
                .clickWithTrigger {
                    // Sent before finish so receivers learn the flow has ended.
                    BroadcastUtil.sendBroadcast(context, "end_auth")
                    finish()
                }
    }

    override fun init() {
        super.init()
        // Runs after the base init and turns off the enter animation by passing zero for both
        // transitions.
        overridePendingTransition(0, 0)
    }

}
