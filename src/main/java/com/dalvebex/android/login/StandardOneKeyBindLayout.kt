/*
 * Custom view for the one-key bind screen built on AbsOneKeyLoginLayout: it supplies the login
 * button, phone number, slogan and protocol views by id, styles protocol links, and swaps between
 * a login button and a progress bar. The hosting activity sets stageToken, forceBindPhone and
 * loginType before calling refreshHeader; these values pick the header text and are passed along
 * when the user switches to another number. startLogin and the change-phone link each send an
 * access-point report whose ext int 2 is 2 when guest flag M is on, else 0.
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
import kotlin.jvm.JvmOverloads

/**
 * 独立的手机号一键登录界面
 */
class StandardOneKeyBindLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsOneKeyLoginLayout(context, attrs, defStyleAttr) {

    /**
     * Each of these four views is looked up by id on every access rather than cached.
     */
    override val loginButton
        get() = findViewById<View>(R.id.tv_login)
    override val phoneNumberTextView
        get() = findViewById<TextView>(R.id.tv_phone_number)
    override val operatorSloganTextView
        get() = findViewById<TextView>(R.id.tv_slogan)
    override val userProtocolTextView
        get() = findViewById<TextView>(R.id.tv_user_protocol)

    var stageToken: String? = null
    var forceBindPhone: Boolean = false
    /**
     * Defaults to 3 until the activity overwrites it from its own loginType.
     */
    var loginType: Int = 3

    override fun onFinishInflate() {
        super.onFinishInflate()
        // This view is the click listener; onClick handles the change-phone id and passes other
        // ids to the base class.
        findViewById<View>(R.id.tv_change_phone).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_change_phone -> {
                // 进入打开其他手机号绑定页面
                ActivitySwitchUtils.openBindPhone(loginType, stageToken, forceBindPhone)
                // The host finishes only when the view's context is itself an Activity; a wrapped
                // context leaves it running.
                if (context is Activity) {
                    (context as? Activity)?.finish()
                }
                // Reported after navigation, with loginType as ext int 1.
                AccessPointReporter.create().setResourceKey("interestingdate")
                    .setAccessPoint(246)
                    .setAccessPointDesc("一键登录页_更换手机号")
                    .setExtInt1(loginType)
                    .setExtInt2(if (SwitchesManager.getInstance().isGuestFlagM) 2 else 0)
                    .reportImmediately()
            }
            else -> super.onClick(v)
        }
    }

    /**
     * 创建协议样式
     */
    override fun createProtocolSpan(protocolName: String, protocolUrl: String): CharacterStyle? {
        val span = AbsOneKeyLoginLayout.TextSpan()
        // Protocol links are drawn in color_666666, with the name and url kept on the span.
        span.color = ContextCompat.getColor(context, R.color.color_666666)
        span.protocolName = protocolName
        span.protocolUrl = protocolUrl
        return span
    }

    override fun onProtocolClick(name: String, url: String) {
        // Only the url is used; the protocol name is ignored.
        ActivitySwitchUtils.openHtml(url)
    }

    override fun startLogin() {
        // Progress shows before the base starts login, hiding the button during the request; the
        // activity's hideLoading and token failure bring it back through resetLoginState.
        showProgress()
        super.startLogin()
        // 一键登录Button点击
        AccessPointReporter.create().setResourceKey("interestingdate")
            .setAccessPoint(244)
            .setAccessPointDesc("一键登录页_点击一键登录按钮")
            .setExtInt1(3)
            .setExtInt2(if (SwitchesManager.getInstance().isGuestFlagM) 2 else 0)
            .reportImmediately()
    }

    /**
     * 更新 Header 文案
     */
    fun refreshHeader() {
        val ivLogo = findViewById<View>(R.id.iv_logo)
        val tvHeaders = findViewById<TextView>(R.id.tv_headers)
        val tvTopTips = findViewById<TextView>(R.id.tv_top_tips)
        // Example: with guest flag M on and forceBindPhone true, the logo and tips hide and the
        // header shows bind_phone_registered_header_txt filled with the account's match count;
        // with the flag off, the tips show force_bind_phone_tips instead.
        if (SwitchesManager.getInstance().isGuestFlagM) {
            ivLogo.visibility = View.GONE
            tvTopTips.visibility = View.GONE
            tvHeaders.visibility = View.VISIBLE
            tvHeaders.text = Html.fromHtml(
                resources.getString(
                    if (forceBindPhone) R.string.bind_phone_registered_header_txt else R.string.bind_phone_header_txt,
                    AccountManager.getInstance().matchCount
                )
            )
        } else {
            tvHeaders.visibility = View.GONE
            ivLogo.visibility = View.VISIBLE
            tvTopTips.visibility = View.VISIBLE
            tvTopTips.setText(if (forceBindPhone) R.string.force_bind_phone_tips else R.string.bind_phone_tips)
        }
    }

    /**
     * 显示常规状态
     */
    fun showLoginButton() {
        this.loginButton.visibility = View.VISIBLE
        val progressbar = findViewById<View>(R.id.progressbar)
        progressbar.visibility = View.GONE
    }

    /**
     * 中断登录，重新显示常规状态
     */
    fun resetLoginState() {
        // Same effect as showLoginButton; the activity calls this when login is interrupted.
        showLoginButton()
    }

    /**
     * 显示加载样式
     */
    fun showProgress() {
        // The reverse of showLoginButton, so after either call the button and progress bar are
        // never both visible.
        this.loginButton.visibility = View.GONE
        val progressbar = findViewById<View>(R.id.progressbar)
        progressbar.visibility = View.VISIBLE
    }
}
