/*
 * Supplies the views that the OneKeyLogin framework fills, such as the slogan, phone number,
 * protocol text and login button, and adds this screen's own behaviour. startLogin swaps the login
 * button for a progress bar before delegating, then reports a click event; showLoginButton and
 * restoreLoginButton swap them back, which the activity does on token failure and in hideLoading.
 * The header shows either a logo or a match-count text depending on SwitchesManager's guest flag.
 * The same flag picks the businessType sent with both access-point reports. Protocol links are
 * styled with TextSpan and opened through ActivitySwitchUtils.openHtml.
 */
package com.dalvebex.android.login

import android.app.Activity
import android.content.Context
import android.text.Html
import android.text.style.CharacterStyle
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.manager.SwitchesManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.talreren.one_key_login.AbsOneKeyLoginLayout

/**
 * 标准登录界面
 */

class StandardOneKeyLoginLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsOneKeyLoginLayout(context, attrs, defStyleAttr) {
    /**
     * This getter and the following ones call findViewById on each access instead of caching the
     * view.
     */
    override val operatorSloganTextView: TextView?
        get() = findViewById(R.id.tv_slogan)

    override val phoneNumberTextView: TextView?
        get() = findViewById(R.id.tv_phone_number)

    override val userProtocolTextView: TextView?
        get() = findViewById(R.id.tv_user_protocol)

    override val loginButton: View
        get() {
            return findViewById(R.id.tv_login)
        }

    fun updateHeaderView() {
        val logoView: View = findViewById(R.id.iv_logo)
        val headersView: TextView = findViewById(R.id.tv_headers)

        // With the guest flag set, the logo is hidden and the header shows login_header_txt
        // formatted with matchCount and parsed as HTML; otherwise only the logo is shown.
        if (SwitchesManager.getInstance().isGuestFlagM) {
            logoView.visibility = View.GONE
            headersView.visibility = View.VISIBLE
            val matchCount = AccountManager.getInstance().matchCount
            headersView.text = Html.fromHtml(resources.getString(R.string.login_header_txt, matchCount))
        } else {
            headersView.visibility = View.GONE
            logoView.visibility = View.VISIBLE
        }
    }

    override fun startLogin() {
        // Hides the login button and shows the progress bar before the base login flow starts.
        showProgressBar()
        super.startLogin()

        // businessType is 2 when the guest flag is set and 0 otherwise; for example, a guest user
        // produces ExtInt2 = 2 in the report.
        val businessType = if (SwitchesManager.getInstance().isGuestFlagM) 2 else 0
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(244)
            .setAccessPointDesc("一键登录页_点击一键登录按钮")
            .setExtInt1(2)
            .setExtInt2(businessType)
            .reportImmediately()
    }

    fun showLoginButton() {
        loginButton.visibility = View.VISIBLE
        val progressBar = findViewById<View>(R.id.progressbar)
        progressBar.visibility = View.GONE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Makes this layout the click listener for the change-phone text, so the click is handled
        // in onClick below.
        findViewById<View>(R.id.tv_change_phone).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_change_phone) {
            // Opens phone login with type 2 and finishes the hosting activity only when the
            // context is an Activity; the report is sent after that.
            val businessType = if (SwitchesManager.getInstance().isGuestFlagM) 2 else 0
            // 手机号登录
            ActivitySwitchUtils.openPhoneLogin(2)
            if (context is Activity) {
                (context as? Activity)?.finish()
            }
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(246)
                .setAccessPointDesc("一键登录页_更换手机号")
                .setExtInt1(2)
                .setExtInt2(businessType)
                .reportImmediately()
        } else {
            // Any other view falls through to the base class click handling.
            super.onClick(v)
        }
    }

    fun showProgressBar() {
        loginButton.visibility = View.GONE
        val progressBar = findViewById<View>(R.id.progressbar)
        progressBar.visibility = View.VISIBLE
    }

    /**
     * 恢复登录按钮
     */
    fun restoreLoginButton() {
        // Delegates directly to showLoginButton.
        showLoginButton()
    }

    override fun onProtocolClick(name: String, url: String) {
        // Only the url is used; the protocol name is ignored.
        ActivitySwitchUtils.openHtml(url)
    }

    override fun createProtocolSpan(name: String, url: String): CharacterStyle? {
        // Each protocol span carries the color_666666 color together with the protocol name and
        // url it links to.
        val span = TextSpan().apply {
            color = ContextCompat.getColor(context, R.color.color_666666)
            protocolName = name
            protocolUrl = url
        }
        return span
    }
}
