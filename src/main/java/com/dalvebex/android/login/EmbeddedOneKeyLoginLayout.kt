/*
 * Embeds a one-key login panel by extending AbsOneKeyLoginLayout and supplying its login button,
 * slogan, phone-number and protocol views by id lookup. When the parent pushes the slogan, phone
 * number or protocol text in, the overrides fade the matching views in. Login and "change phone"
 * clicks go to externally set listeners, which are dropped on detach. The login button and a
 * progress bar swap visibility. Under the SwitchesManager guest flag, a protocol checkbox is shown
 * and kept in step with AccountTool.
 */
package com.dalvebex.android.login

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.CheckBox
import android.widget.TextView
import com.dalvebex.android.common.framework.network.CookieManager
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.framework.white_list.UrlKey
import com.dalvebex.android.common.framework.white_list.WhiteListManager
import com.dalvebex.android.common.manager.SwitchesManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.AccountTool
import com.talreren.one_key_login.AbsOneKeyLoginLayout

/**
 * 一键登录布局
 */
class EmbeddedOneKeyLoginLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsOneKeyLoginLayout(context, attrs, defStyleAttr) {

    /**
     * 登录点击回调
     */
    var onLoginClickListener: View.OnClickListener? = null

    /**
     * 更换手机号点击事件
     */
    var onChangePhoneClickListener: View.OnClickListener? = null

    /**
     * 当前是否显示手机号
     */
    var isShowingPhoneNumber = false

    /**
     * 是否使用渐显动画
     */
    var useFadeIn = true

    // ============================================== 实现父类方法区 ============================================== //

    override fun startLogin() {
        // Login is handed to the outside listener with the login button as the clicked view; if
        // none is set, the tap does nothing.
        onLoginClickListener?.onClick(loginButton)
    }

    /**
     * Each of these getters runs findViewById on every access rather than caching the view.
     */
    override val loginButton: View
        get() = findViewById(R.id.tv_login)

    override val operatorSloganTextView: TextView?
        get() = findViewById<TextView?>(R.id.tv_slogan)

    override val phoneNumberTextView: TextView?
        get() = findViewById<TextView?>(R.id.tv_phone_number)

    override val userProtocolTextView: TextView?
        get() = findViewById<TextView?>(R.id.tv_user_protocol)

    override fun onProtocolClick(name: String, url: String) {
        // Protocol links from the spans open as an HTML page through the router.
        ActivitySwitchUtils.openHtml(url)
    }

    // ============================================== 自定义方法区 ============================================== //

    override fun onFinishInflate() {
        super.onFinishInflate()
        // 用户协议
        val privacyStr =
            "《" + context.getString(R.string.login_privacy_title) + "》"
        // 主协议地址
        val appProtocolUrl =
            WhiteListManager.getUrl(UrlKey.Key.AGREEMENT_USER)
        // The fixed prefix is 9 characters, which is why the span below starts at index 9 and
        // covers the bracketed title through the end of the string.
        val dispContent =
            "登录注册即表示同意$privacyStr"
        val spannableString = SpannableString(dispContent)
        // 添加"用户协议"跳转子协议的超链接
        spannableString.setSpan(
            createProtocolSpan(
                privacyStr,
                appProtocolUrl
            ), 9, dispContent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The TextViewClickMethod movement method is set so the protocol span can receive touches.
        userProtocolTextView?.let {
            it.text = spannableString
            it.movementMethod = TextViewClickMethod()
        }
        // The change-phone view reports its clicks to this layout's onClick, which routes them to
        // onChangePhoneClickListener.
        findViewById<View>(R.id.tv_change_phone).setOnClickListener(this)
        val switchesManager = SwitchesManager.getInstance()
        // The checkbox is shown and synced only under the guest flag, and each toggle is written
        // back to AccountTool.
        if (switchesManager.isGuestFlagK) {
            syncProtocolCheckBox()
            findViewById<CheckBox>(R.id.cb_protocol).setOnCheckedChangeListener { _, isChecked ->
                AccountTool.setUserInfoProtectedTip(
                    isChecked
                )
            }
        }
    }

    /**
     * Links are white and carry their protocol name and URL, which onProtocolClick receives.
     */
    override fun createProtocolSpan(name: String, url: String): CharacterStyle? {
        return TextSpan().apply {
            color = Color.WHITE
            protocolName = name
            protocolUrl = url
        }
    }

    override fun setUserProtocol(
        start: String,
        appProtocolName: String,
        appProtocolUrl: String,
        middle: String,
        operatorProtocolName: String,
        operatorProtocolUrl: String,
        end: String
    ) {
        super.setUserProtocol(
            start, appProtocolName, appProtocolUrl, middle,
            operatorProtocolName, operatorProtocolUrl, end
        )
        // The fade runs after the parent has set the text, so the text appears already filled.
        fadeInView(userProtocolTextView)
    }

    override fun setPhoneNumber(phoneNumber: String) {
        // The flag is set before anything else so a later change-phone click counts as "other
        // number after a successful prefetch" in the report.
        this.isShowingPhoneNumber = true
        super.setPhoneNumber(phoneNumber)
        showLoginButton()
        fadeInView(phoneNumberTextView)
        fadeInView(findViewById<View?>(R.id.iv_safe))
        (loginButton as TextView).apply {
            text = resources.getString(R.string.current_phoneNum_login)
            fadeInView(this)
        }
        fadeInView(findViewById<View?>(R.id.tv_change_phone))
    }

    override fun setOperatorSlogan(slogan: String) {
        super.setOperatorSlogan(slogan)
        fadeInView(operatorSloganTextView)
    }

    fun restoreLoginButton() {
        showLoginButton()
    }

    fun showLoginButton() {
        // The button and the progress bar are always given opposite visibility, so only one shows
        // at a time.
        loginButton.visibility = VISIBLE
        findViewById<View>(R.id.progressbar).visibility = GONE
    }

    fun showProgressBar() {
        loginButton.visibility = GONE
        findViewById<View>(R.id.progressbar).visibility = VISIBLE
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_change_phone) {
            onChangePhoneClickListener?.onClick(v)
            // 其他手机号登录点击埋点
            if (isShowingPhoneNumber) {
                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(404)
                    .setAccessPointDesc("其他手机号码登录（预取号成功）-点击")
                    .setExtString1(CookieManager.getUsc())
                    .reportImmediately()
            }
        } else {
            // Every other view id goes to the parent's click handling.
            super.onClick(v)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dropping both listeners on detach releases whatever the host set on them.
        onLoginClickListener = null
        onChangePhoneClickListener = null
    }

    private fun fadeInView(view: View?) {
        // A view that already has an animation attached is skipped, so repeated calls do not
        // restart a fade; a null view does nothing.
        if (view != null && view.animation == null) {
            view.visibility = VISIBLE
            // With fading off, the view is only made visible.
            if (!useFadeIn) return
            AlphaAnimation(0f, 1f).apply {
                duration = 500
                view.startAnimation(this)
            }
        }
    }

    fun syncProtocolCheckBox() {
        val switchesManager = SwitchesManager.getInstance()
        // Does nothing unless the guest flag is on; when on, it shows the checkbox and sets it
        // from the stored preference.
        if (switchesManager.isGuestFlagK) {
            findViewById<CheckBox>(R.id.cb_protocol).apply {
                visibility = VISIBLE
                isChecked = AccountTool.isUserInfoProtectedTip()
            }
        }
    }
}
