/*
 * Drives a one-key phone-number login through OneKeyLoginManager. init() starts the SDK once and,
 * when its callback reports 1022, chains preLogin() to fetch phone info; both result codes are
 * kept in fields of this object. loginAuth() and loginAuthTransparent() build a custom auth-page
 * theme from views created in code, register a JVerificationActivityCallback and open the page.
 * Their listeners report each outcome as app broadcasts such as jverification_login_success and
 * jverification_failed, carrying a Bundle from buildBundle(). The stored codes gate
 * isPreLoginSuccess(), dismissLoginAuth() and retryOneKeyLogin(), and reset() clears them so
 * init() can run again.
 */
package com.dalvebex.android.jverification

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.TextPaint
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener
import com.chuanglan.shanyan_sdk.listener.InitListener
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.network.CookieManager
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.framework.white_list.UrlKey
import com.dalvebex.android.common.framework.white_list.WhiteListManager
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.manager.SwitchesManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.DensityUtils
import com.talreren.im.utils.JsonUtils

/**
 * 一键登录管理器
 */
object JVerificationManager {

    /**
     * init() runs its body only while this is false, and reset() sets it back.
     */
    private var mInitialized = false
    /**
     * Result code of the last init callback. It is 0 until that callback arrives and again after
     * reset(). Only 1022 lets preLogin() be chained, and dismissLoginAuth(),
     * dismissLoginAuthIfNeeded() and retryOneKeyLogin() all compare against that value.
     */
    private var mLoginCode: Int = 0
    /**
     * Code from the last getPhoneInfo callback, including 1022, which isPreLoginSuccess() reads as
     * success. 0 means no result yet. reset() zeroes it and each preLogin() callback overwrites
     * it.
     */
    private var mPreLoginErrorCode: Int = 0

    /**
     * Set by loginAuthTransparent() before a non-forced page is opened. It is cleared by that
     * page's open callback, by an exception while building the page, by dismissLoginAuth(), or
     * through setLoginAuthInProgress(). loginAuth() neither reads nor changes it.
     */
    private var isLoginAuthInProgress = false

    private fun getContext(): Context {
        return BaseApplication.getContext()
    }

    /**
     * Builds the extra Bundle for broadcasts. login_Type and force_bind_phone are always present;
     * "data" is present only when oneKeyLoginData is non-null. The passed object is changed in
     * place: its appId is overwritten before it is stored as a Serializable, so the caller's
     * instance also carries the new appId.
     */
    private fun buildBundle(loginType: Int, forceBindPhone: Boolean, oneKeyLoginData: OneKeyLoginData?): Bundle {
        return Bundle().apply {
            putInt("login_Type", loginType)
            putBoolean("force_bind_phone", forceBindPhone)
            oneKeyLoginData?.let {
                it.appId = "YOUR_SHANYAN_APP_ID"
                putSerializable("data", it)
            }
        }
    }
    /**
     * Lets other code set or clear the guard that loginAuthTransparent() checks. Setting it to
     * true blocks later non-forced transparent calls until something clears it again.
     */
    @JvmStatic
    fun setLoginAuthInProgress(inProgress: Boolean) {
        isLoginAuthInProgress = inProgress
    }
    @JvmStatic
    fun isLoginAuthInProgress(): Boolean {
        return isLoginAuthInProgress
    }

    /**
     * Zeroes both stored codes and lets init() run its body again. It does not touch
     * isLoginAuthInProgress or the registered activity callback. retryOneKeyLogin() calls it right
     * before init().
     */
    @JvmStatic
    fun reset() {
        mInitialized = false
        mLoginCode = 0
        mPreLoginErrorCode = 0
    }

    @JvmStatic
    fun init() {
        logInfo("init(),1")
        // Later calls return here even if the first init reported a failure code, until reset()
        // clears the flag.
        if (mInitialized) return

        logInfo("init(),2")
        // The flag is set before the asynchronous callback, so a second call made while init is
        // still pending does not start another init.
        mInitialized = true
        OneKeyLoginManager.getInstance().setDebug(false)
        //初始化
        OneKeyLoginManager.getInstance().init(getContext(), "YOUR_SHANYAN_APP_ID", object : InitListener {
            override fun getInitStatus(code: Int, msg: String) {
                logInfo("init(),code=$code")
                mLoginCode = code
                // Only 1022 continues to preLogin(). Any other code stays in mLoginCode and is
                // announced with jverification_failed; retryOneKeyLogin() later treats such a
                // value as an init failure.
                when (code) {
                    1022 -> {
                        preLogin()
                    }
                    else -> {
                        logDebug("init code=$code, msg=$msg")
                        BroadcastUtil.sendBroadcasts(getContext(), "jverification_failed")
                    }
                }
            }
        })
    }

    @JvmStatic
    fun isPreLoginFailed(): Boolean {
        logInfo("isPreLoginFailed(),mPreLoginErrorCode=$mPreLoginErrorCode")
        // 0 means no pre-fetch result yet, so before the first callback this and
        // isPreLoginSuccess() both return false.
        return mPreLoginErrorCode != 0 && mPreLoginErrorCode != 1022
    }

    @JvmStatic
    fun isPreLoginSuccess(): Boolean {
        logInfo("isPreLoginSuccess(),mPreLoginErrorCode=$mPreLoginErrorCode")
        return mPreLoginErrorCode == 1022
    }

    @JvmStatic
    fun preLogin() {
        logInfo("preLogin(),1")
        if (!isSupported()) return

        logInfo("preLogin(),2")
        // 接口调用
        OneKeyLoginManager.getInstance().getPhoneInfo(object : GetPhoneInfoListener {
            override fun getPhoneInfoStatus(code: Int, msg: String) {
                logInfo("preLogin(),code=$code,msg=$msg")
                // The result code is stored before broadcasting, so receivers of either broadcast
                // see the updated state through isPreLoginFailed() and isPreLoginSuccess().
                mPreLoginErrorCode = code
                if (code == 1022) {
                    BroadcastUtil.sendBroadcasts(getContext(), "jverification_pre_logih_success")
                    // getOperatorType() may throw here. The catch substitutes "UNKNOWN_OPERATOR",
                    // so the success report below is still sent.
                    var operateType: String
                    try {
                        operateType = OneKeyLoginManager.getInstance().getOperatorType(getContext())
                    } catch (e: Exception) {
                        e.printStackTrace()
                        operateType = "UNKNOWN_OPERATOR"
                    }
                    AccessPointReporter.create().setType("interestingdate").setId(245).setAccessPointDesc("预取号成功的人数").setExtString1(operateType).report()
                } else {
                    logDebug("preLogin code=$code, msg=$msg")
                    BroadcastUtil.sendBroadcasts(getContext(), "jverification_failed")
                    // The failure report carries the raw result code in ExtInt1, so each distinct
                    // failure code can be counted separately.
                    AccessPointReporter.create().setType("interestingdate").setId(274).setAccessPointDesc("创蓝预取号失败次数").setExtInt1(code).report()
                }
            }
        })
    }

    /**
     * Two-argument form for callers that do not force binding; it forwards with forceBindPhone set
     * to false.
     */
    @JvmStatic
    @JvmOverloads
    fun loginAuth(loginType: Int, stageToken: String) {
        loginAuth(loginType, stageToken, false)
    }
    @JvmStatic
    fun loginAuth(loginType: Int, stageToken: String, forceBindPhone: Boolean) {
        // Any exception thrown while building views or the theme, such as the layout cast below,
        // becomes a jverification_failed broadcast for this loginType instead of reaching the
        // caller.
        try {
            loginAuthInternal(loginType, stageToken, forceBindPhone)
        } catch (e: Exception) {
            sendLoginFailed(loginType, forceBindPhone)
        }
    }

    /**
     * Builds the normal (non-transparent) auth page: views are created first, then the theme
     * config, then both listeners, and openLoginAuth() comes last.
     */
    private fun loginAuthInternal(loginType: Int, stageToken: String, forceBindPhone: Boolean) {
        logInfo("loginAuth(),2")
        val context = getContext()
        //取消授权页的回调
        getActivityCallback()?.let { BaseApplication.getApplication().unregisterActivityLifecycleCallbacks(it) }
        // The previous callback was unregistered just above, so at most one
        // JVerificationActivityCallback registered by this object is active. The new one is stored
        // in activityCallback, where the listeners, dismissLoginAuth() and getCurrentActivity()
        // find it.
        val callback = JVerificationActivityCallback(loginType, stageToken, forceBindPhone)
        setActivityCallback(callback)
        BaseApplication.getApplication().registerActivityLifecycleCallbacks(callback)
        val inflater = LayoutInflater.from(context)

        //设置导航栏的分割线
        val navigationDivider = View(context).apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.color_f4f4f4))
            layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, DensityUtils.dp2px(context, 1f))
        }

        // The tips text depends on forceBindPhone. The view is added to the page only when the
        // header switch is off and the flow is a binding one (loginType 3 or forced).
        val tipsView = TextView(context).apply {
            setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setText(if (forceBindPhone) R.string.force_bind_phone_tips else R.string.bind_phone_tips)
            val layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            layoutParams.topMargin = DensityUtils.dp2px(context, 20f)
            setLayoutParams(layoutParams)
        }

        // Declared as View so it can later be reassigned through the TextView cast. It is inflated
        // with no parent, so its layout params are set in code below.
        var otherLoginTextView: View = inflater.inflate(R.layout.layout_login_other_option, null)
        // Full-width 1dp line inset 15dp on each side and placed 187dp above the bottom of the
        // page.
        val bottomDivider = View(context).apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.color_f4f4f4))
            val margin = DensityUtils.dp2px(context, 15f)
            val layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, DensityUtils.dp2px(context, 1f))
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.marginStart = margin
            layoutParams.marginEnd = margin
            layoutParams.bottomMargin = DensityUtils.dp2px(context, 187f)
            setLayoutParams(layoutParams)
        }

        // Measures the masked sample 123****2345 at 23sp to estimate the on-screen size of the
        // displayed number, which places the safe icon beside it.
        val mTextPaint = TextPaint()
        mTextPaint.textSize = DensityUtils.sp2px(context, 23f)
        val mFontMetrics: Paint.FontMetricsInt = mTextPaint.fontMetricsInt
        // Line height is bottom minus top of the font metrics. For example, top -50 and bottom 13
        // give 63 px, used as both the width and the height of the icon.
        val mTextHeight: Int = mFontMetrics.bottom - mFontMetrics.top
        // Worked example: a 1080 px screen and a 300 px sample width give remainWith (1080-300)/2
        // = 390. With a 63 px height, marginStart is 390-63 = 327, so the square icon ends where
        // the centred number begins.
        val mTextWidth: Int = mTextPaint.measureText("123****2345").toInt()
        //计算除了电话号码以外的屏幕宽度的一半
        val remainWith: Int = (DensityUtils.getScreenWidth(context) - mTextWidth) / 2

        //安全图标距离左边的边距应该是remainWith-图标的宽度
        val marginStart: Int = remainWith - mTextHeight


        //设置安全图标
        val safeIcon = ImageView(context).apply {
            setImageResource(R.drawable.icon_login_phone_safe)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            // Square icon, mTextHeight px on each side, placed 175dp from the top.
            val params = RelativeLayout.LayoutParams(mTextHeight, mTextHeight)
            params.topMargin = DensityUtils.dp2px(context, 175f)
            params.marginStart = marginStart
            setLayoutParams(params)
        }
        // The root of layout_login_other_option must be a TextView. Otherwise this cast throws,
        // and loginAuth turns that into a failed broadcast.
        otherLoginTextView = otherLoginTextView as TextView
        otherLoginTextView.setText(R.string.login_change_phone)
        otherLoginTextView.setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.drawable.icon_login_change_phone,
            0,
            0
        )
        // apply returns the same TextView, so otherLoginText and otherLoginTextView refer to one
        // object.
        val otherLoginText = otherLoginTextView.apply {
            layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                bottomMargin = DensityUtils.dp2px(context, 95f)
            }
        }
        var loginBtnText: String
        var descriptionStr: String
        var headerTxtRes: Int
        // Plain login texts are used only when loginType is not 3 and binding is not forced.
        // Otherwise binding texts are used, and the header string is chosen by forceBindPhone.
        if (loginType != 3 && !forceBindPhone) {
            //正常登录
            loginBtnText = context.getString(R.string.current_phoneNum_login)
            descriptionStr = context.getString(R.string.login_by_phoneNum)
            headerTxtRes = R.string.login_header_txt
        } else {
            loginBtnText = context.getString(R.string.sure_to_band_phoneNum)
            descriptionStr = context.getString(R.string.band_phoneNum)
            headerTxtRes =
                if (forceBindPhone) R.string.bind_phone_registered_header_txt else R.string.bind_phone_header_txt
        }
        // The header string is HTML formatted with AccountManager's user count. It reaches the
        // page only when isShowLoginHeader() is true.
        var headerText: TextView = TextView(context)
        headerText.text = Html.fromHtml(
            BaseApplication.getContext().getString(headerTxtRes, AccountManager.getInstance().getUserCount())
        )
        headerText.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        headerText.gravity = Gravity.CENTER_HORIZONTAL
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        headerText.setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.drawable.img_login_avatars,
            0,
            0
        )
        headerText.setCompoundDrawablePadding(DensityUtils.dp2px(context, 5f))
        val headerParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        headerParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        headerParams.topMargin = DensityUtils.dp2px(context, 35f)
        headerText.setLayoutParams(headerParams)

        val oneKeyLoginUIBuilder = ShanYanUIConfig.Builder().apply {
            //设置导航栏背景色
            a(Color.WHITE)
            //设置导航栏标题颜色
            b(Color.BLACK)
            //设置导航栏标题
            a(descriptionStr)
            //设置导航栏标题大小
            c(18)
            a(Color.WHITE)
            a(ContextCompat.getDrawable(getContext(), R.drawable.icon_back_black_large))
            d(forceBindPhone)
            val switchesManager = SwitchesManager.getInstance()
            // The header switch selects one of two layouts: the header view, or a logo plus, for
            // binding flows, the tips view. Every report reads the switch again and sends ExtInt2
            // as 2 with the header or 0 without it.
            if (switchesManager.isShowLoginHeader()) {
                c(true)
                a(headerText, false, false, null)
            } else {
                d(80)
                e(80)
                g(60)
                c(ContextCompat.getDrawable(getContext(), R.drawable.splash_logo))
                if (loginType == 3 || forceBindPhone) {
                    a(tipsView, false, false, null)
                }
            }

            //获取到的手机号码的文本颜色
            h(Color.BLACK)
            //获取到的手机号码的文本大小
            k(23)
            //进行距离导航栏顶部的偏移量
            f(DensityUtils.px2dp(getContext(), mTextHeight))
            //获取到手机号码下方的返回信息
            j(175)
            u(Color.TRANSPARENT)
            p(50)
            o(321)
            //修改登陆按钮距离导航栏顶部的偏移量
            l(16)
            //修改登陆按钮背景
            d(ContextCompat.getDrawable(getContext(), R.drawable.common_btn_selector))
            n(237)
            //修改proceedBtn的文字
            b(loginBtnText)
            i(true)
            //自定义导航条，默认已经不显示了
            f(ColorDrawable(Color.TRANSPARENT))
            //状态栏修改
            e(ColorDrawable(Color.TRANSPARENT))
            f(true)
            //一键登录默认的文字描述
            a("登录注册即表示同意", "和", "", "，并使用本机号码登录", "")
            a(context.getString(R.string.login_privacy_title), WhiteListManager.getProtocolUrl(UrlKey.Key.AGREEMENT_USER))
            //设置协议的文字颜色
            a(ContextCompat.getColor(context, R.color.color_999999), ContextCompat.getColor(context, R.color.color_666666))
            g(false)
            //设置非conditionBtn,proceedBtn区域点击的关闭授权页面
            r(25)
            e(true)

            //添加导航栏分割线
            a(navigationDivider, false, false, null)
            a(bottomDivider, false, false, null)
            a(safeIcon, false, false, null)
            //自定义 “其他手机号码登录”
            a(otherLoginText, false, false, object : ShanYanCustomInterface {
                // For loginType 3 or forced binding, this opens the bind-phone screen with the
                // stage token. For loginType 2, it opens the phone-login screen. Other types open
                // nothing. The auth page closes only if dismissLoginAuthIfNeeded()'s switches
                // allow it, and report 246 is sent on every click.
                override fun onClick(context: Context, view: View) {
                    if (loginType == 3 || forceBindPhone) {
                        ActivitySwitchUtils.toBindPhoneActivity(loginType, stageToken, forceBindPhone)
                        dismissLoginAuthIfNeeded()
                    } else if (loginType == 2) {
                        ActivitySwitchUtils.toPhoneLoginActivity(loginType)
                        dismissLoginAuthIfNeeded()
                    }
                    AccessPointReporter.create().setType("interestingdate").setId(246).setAccessPointDesc("一键登录页_更换手机号").setExtInt1(loginType)
                        .setExtInt2(if (SwitchesManager.getInstance().isShowLoginHeader()) 2 else 0).report()
                }
            })
        }
        // The config is applied before openLoginAuth() at the end of this method, so the page
        // opens with these views.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(oneKeyLoginUIBuilder.a())
        val openAuthListener: OpenLoginAuthListener = object : OpenLoginAuthListener {
            // 1000 sends the exposure report, and 1011 is ignored. Any other code broadcasts a
            // failure and reports 251 with the code.
            override fun getOpenLoginAuthStatus(i: Int, s: String) {
                logDebug("loginAuth code=$i, msg=$s")
                if (i == 1000) {
                    AccessPointReporter.create().setType("interestingdate").setId(243).setAccessPointDesc("一键登录页面曝光").setExtInt1(loginType)
                        .setExtInt2(if (SwitchesManager.getInstance().isShowLoginHeader()) 2 else 0).report()
                } else if (i != 1011) {
                    sendLoginFailed(loginType, forceBindPhone)
                    AccessPointReporter.create().setType("interestingdate").setId(251).setAccessPointDesc("一键登录失败次数").setExtInt1(i).report()
                }
            }
        }
        val onKeyLoginListener = object : OneKeyLoginListener {
            // 1000 parses msg as JSON into OneKeyLoginData and broadcasts success with it. 1011
            // marks the current activity callback with setSwitchRequested(true). Every other code
            // broadcasts a failure without data. Report 244 follows for every code, 1011 included.
            override fun getOneKeyLoginStatus(code: Int, msg: String) {
                logDebug("loginAuth code=$code, msg=$msg")
                if (code == 1000) {
                    val oneKeyLoginData = JsonUtils.fromJson(msg, OneKeyLoginData::class.java)
                    val bundle = buildBundle(loginType, forceBindPhone, oneKeyLoginData)
                    BroadcastUtil.sendBroadcast(getContext(), bundle,
                        "jverification_login_success")
                } else if (code == 1011) {
                    getActivityCallback()?.setSwitchRequested(true)
                } else {
                    val bundle = buildBundle(loginType, forceBindPhone, null)
                    BroadcastUtil.sendBroadcast(getContext(), bundle,
                        "jverification_failed")

                    AccessPointReporter.create().setType("interestingdate").setId(251).setAccessPointDesc("一键登录失败次数").setExtInt1(code).report()
                }
                AccessPointReporter.create().setType("interestingdate").setId(244).setAccessPointDesc("一键登录页_点击一键登录按钮").setExtInt1(loginType)
                    .setExtInt2(if (SwitchesManager.getInstance().isShowLoginHeader()) 2 else 0).report()
            }
        }
        // Opens the page. Results arrive only through the two listeners above, never through a
        // return value.
        OneKeyLoginManager.getInstance().openLoginAuth(false, openAuthListener, onKeyLoginListener)
    }


    /**
     * 使用透明的方式
     */
    @JvmStatic
    fun loginAuthTransparent(loginType: Int, forceBindPhone: Boolean) {
        // The forced path neither checks nor sets the in-progress flag, so it can start while
        // another page is being opened. On an exception, it sends the failure bundle with
        // force_bind_phone false.
        if (forceBindPhone) {
            try {
                loginAuthTransparentInternal(loginType, forceBindPhone)
            } catch (e: Exception) {
                sendLoginFailed(loginType, false)
            }

        } else {
            // A non-forced call returns silently while a previous transparent page is still being
            // opened.
            if (isLoginAuthInProgress) return
            //强制登录才可以打断正在发生的登录认证
            isLoginAuthInProgress = true
            try {
                loginAuthTransparentInternal(loginType, forceBindPhone)
            } catch (e: Exception) {
                // Clearing the flag on an exception keeps later non-forced calls from being
                // blocked. This path sends no broadcast.
                isLoginAuthInProgress = false
            }
        }
    }

    /**
     * Builds the transparent-style auth page. Its steps match loginAuthInternal, but it uses a
     * background drawable, fade animations and extra entry views.
     */
    private fun loginAuthTransparentInternal(loginType: Int, forceBindPhone: Boolean) {
        logInfo("loginAuth(),2")
        val context = getContext()
        //取消授权页的回调
        getActivityCallback()?.let {
            BaseApplication.getApplication().unregisterActivityLifecycleCallbacks(it)
        }
        // The callback gets an empty stage token and force flag false. As in loginAuthInternal,
        // any previous callback is unregistered first.
        val callback = JVerificationActivityCallback(loginType, "", false, true)
        setActivityCallback(callback)
        BaseApplication.getApplication().registerActivityLifecycleCallbacks(callback)

        val inflater: LayoutInflater = LayoutInflater.from(context)

        val mTextPaint = TextPaint()
        mTextPaint.textSize = DensityUtils.sp2px(context, 23f)
        val mFontMetrics: Paint.FontMetricsInt = mTextPaint.fontMetricsInt
        val mTextHeight: Int = mFontMetrics.bottom - mFontMetrics.top
        val mTextWidth: Int = mTextPaint.measureText("123****2345").toInt()
        //计算除了电话号码以外的屏幕宽度的一半
        val remainWith: Int = (DensityUtils.getScreenWidth(context) - mTextWidth) / 2

        //安全图标距离左边的边距应该是remainWith-图标的宽度
        val marginStart: Int = remainWith - mTextHeight
        //设置安全图标
        val safeIcon = ImageView(context).apply {
            setImageResource(R.drawable.icon_login_phone_safe)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            val params = RelativeLayout.LayoutParams(mTextHeight, mTextHeight)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            // The same square icon size as in loginAuthInternal, but anchored 318dp above the
            // bottom instead of measured from the top.
            params.bottomMargin = DensityUtils.dp2px(context, 318f)
            params.marginStart = marginStart
            setLayoutParams(params)
        }
        // The custom views stack from the bottom: the other-number text at 205dp, the tip item at
        // 148dp and the WeChat item at 88dp. Each inflated layout needs a root of the cast type
        // (TextView, ViewGroup, ImageView); otherwise the cast throws into loginAuthTransparent's
        // catch.
        val otherLoginTextView = (inflater.inflate(R.layout.layout_login_other_option, null) as TextView).apply {
            text = "其他手机号码登录"
            textSize = 13.0f
            setTextColor(ContextCompat.getColor(context, R.color.white))
            layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                bottomMargin = DensityUtils.dp2px(context, 205f)
            }
        }
        val otherLoginItemView = inflater.inflate(R.layout.other_login_tip_item, null) as ViewGroup
        otherLoginItemView.layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            bottomMargin = DensityUtils.dp2px(context, 148f)
        }
        val wechatItemView = inflater.inflate(R.layout.wechat_item, null) as ImageView
        wechatItemView.layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            bottomMargin = DensityUtils.dp2px(context, 88f)
        }
        val oneKeyLoginUIBuilder = ShanYanUIConfig.Builder()
            .a(true).b(true).c(true).d(true)
            // 授权页背景
            .b(ContextCompat.getDrawable(getContext(), R.drawable.shanyan_demo_auth_no_bg))
            .b("fade_in", "fade_out")
            //获取到的手机号码的文本颜色
            .h(Color.WHITE)
            //获取到的手机号码的文本大小
            .k(23)
            //进行距离导航栏顶部的偏移量
            .f(DensityUtils.px2dp(getContext(), mTextHeight))
            //获取到手机号码下方的返回信息的偏移量
            .i(318)
            .u(ContextCompat.getColor(context, R.color.white_50))
            .t(11)
            .h(false)
            .s(305)
            .p(50)
            .o(321)
            //修改登陆按钮距离导航栏顶部的偏移量
            .l(16)
            //修改登陆按钮背景
            .d(ContextCompat.getDrawable(getContext(), R.drawable.common_btn_selector))
            //修改登陆按钮距离上方的偏移量
            .m(235)
            .b("本机号码一键登录")
            //点击空白处，关闭授权页面
            .i(true)
            //自定义导航条，默认已经不显示了
            .f(ColorDrawable(Color.TRANSPARENT))
            //状态栏修改
            .e(ColorDrawable(Color.TRANSPARENT))
            .f(true)
            .a("登录注册即表示同意", "和", "", "，并使用本机号码登录", "")
            .a(context.getString(R.string.login_privacy_title), WhiteListManager.getProtocolUrl(UrlKey.Key.AGREEMENT_USER))
            .a(
                ContextCompat.getColor(context, R.color.color_999999),
                ContextCompat.getColor(context, R.color.white)
            )
            .g(false)
            .r(25).q(12)
            .e(true)
            .a(RelativeLayout(context).apply {
                visibility = View.GONE
            })
            .a(safeIcon, false, false, null)
            .a(otherLoginTextView, false, false, object : ShanYanCustomInterface {
                // Opens the phone-login screen without closing the auth page, then reports 404
                // with the current cookie.
                override fun onClick(context: Context, view: View) {
                    ActivitySwitchUtils.toPhoneLoginActivity(loginType)
                    AccessPointReporter.create().setType("interestingdate").setId(404).setAccessPointDesc("其他手机号码登录（预取号成功）-点击").setExtString1(CookieManager.getCookie()).report()
                }
            })
            .a(wechatItemView, false, false, object : ShanYanCustomInterface {
                // Only broadcasts jverification_wechat_login; the auth page stays open.
                override fun onClick(context: Context, view: View) {
                    BroadcastUtil.sendBroadcasts(getContext(), "jverification_wechat_login")
                }
            })
            .a(otherLoginItemView, false, false, null)
        OneKeyLoginManager.getInstance().b(false)
        OneKeyLoginManager.getInstance().setAuthThemeConfig(oneKeyLoginUIBuilder.a())
        val openAuthListener: OpenLoginAuthListener = object : OpenLoginAuthListener {
            override fun getOpenLoginAuthStatus(code: Int, msg: String) {
                // The flag is cleared on every open result before anything else, so the next
                // non-forced call can proceed whether or not the page opened.
                setLoginAuthInProgress(false)
                logDebug("loginAuth code=$code, msg=$msg")
                if (code == 1000) {
                    BroadcastUtil.sendBroadcasts(getContext(), "jverification_open_auth_success")
                    AccessPointReporter.create().setType("interestingdate").setId(402).setAccessPointDesc("手机号登录页曝光").setExtInt1(if (forceBindPhone) 1 else 0)
                        .setExtString1(CookieManager.getCookie()).report()
                } else if (code != 1011 && code != 1031) {
                    sendLoginFailed(loginType, false)
                }
                BroadcastUtil.sendBroadcasts(getContext(), "jverification_open_auth_done")
                if (forceBindPhone) {
                    // Report 405 is sent only in forced mode, with 1 when the page opened (1000)
                    // and 0 otherwise.
                    AccessPointReporter.create().setType("interestingdate").setId(405).setAccessPointDesc("手机登录注册-点击跳转结果").setExtInt1(if (code == 1000) 1 else 0).report()
                }
            }
        }
        val onKeyLoginListener = object : OneKeyLoginListener {
            // Mirrors loginAuth's listener, but every bundle carries force_bind_phone false, 1011
            // also broadcasts jverification_user_cancel, and report 403 is sent for every code
            // except 1011.
            override fun getOneKeyLoginStatus(code: Int, msg: String) {
                logDebug("loginAuth code=$code, msg=$msg")
                if (code == 1000) {
                    val oneKeyLoginData = JsonUtils.fromJson(msg, OneKeyLoginData::class.java)
                    val bundle = buildBundle(loginType, false, oneKeyLoginData)
                    BroadcastUtil.sendBroadcast(getContext(), bundle,
                        "jverification_login_success")
                } else if (code == 1011) {
                    getActivityCallback()?.setSwitchRequested(true)
                    BroadcastUtil.sendBroadcasts(getContext(), "jverification_user_cancel")
                } else {
                    val bundle = buildBundle(loginType, false, null)
                    BroadcastUtil.sendBroadcast(getContext(), bundle,
                        "jverification_failed")

                }
                if (code != 1011) {
                    AccessPointReporter.create().setType("interestingdate").setId(403).setAccessPointDesc("本机号码一键登录（预取号成功）-点击").setExtString1(CookieManager.getCookie()).report()
                }
            }
        }
        OneKeyLoginManager.getInstance().openLoginAuth(false, openAuthListener, onKeyLoginListener)
    }

    /**
     * Shared failure path: the bundle carries loginType and the force flag but no "data" entry.
     */
    private fun sendLoginFailed(loginType: Int, forceBindPhone: Boolean) {
        val bundle = buildBundle(loginType, forceBindPhone, null)
        BroadcastUtil.sendBroadcast(getContext(), bundle, "jverification_failed")
    }

    @JvmStatic
    fun dismissLoginAuthIfNeeded() {
        // Same gate as dismissLoginAuth() plus one more condition: the keep-page switch must be
        // off. The "other number" click relies on this check.
        if (SwitchesManager.getInstance().isOneKeyLoginEnabled() && mLoginCode == 1022 && !SwitchesManager.getInstance().isKeepOneKeyLoginPage()) {
            dismissLoginAuth()
        }
    }

    @JvmStatic
    fun dismissLoginAuth() {
        // Acts only when the switch is on and init returned 1022; the pre-fetch code is not
        // checked. The steps run in order: clear the in-progress flag, close the page, drop the
        // SDK listeners, then unregister and forget the activity callback.
        if (SwitchesManager.getInstance().isOneKeyLoginEnabled() && mLoginCode == 1022) {
            isLoginAuthInProgress = false
            OneKeyLoginManager.getInstance().finishAuthActivity()
            OneKeyLoginManager.getInstance().removeAllListener()

            getActivityCallback()?.let {
                // Once the callback is forgotten, getCurrentActivity() returns null until the next
                // loginAuth call registers a new one.
                BaseApplication.getApplication().unregisterActivityLifecycleCallbacks(it);setActivityCallback(null)
            }
        }
    }

    @JvmStatic
    fun retryOneKeyLogin(): Boolean {
        // A retry happens only when the switch is on and either pre-fetch or init has returned a
        // code other than 0 and 1022. If init itself returned 1022, only pre-fetch is repeated. Otherwise reset()
        // must run first, because init() returns at once while mInitialized is true. The result
        // is true when a retry was started.
        if (SwitchesManager.getInstance().isOneKeyLoginEnabled() && (isPreLoginFailed() || (mLoginCode != 0 && mLoginCode != 1022))) {
            if (mLoginCode == 1022) {
                preLogin()
            } else {
                reset()
                init()
            }
            // true means only that a new attempt was started. Its outcome arrives later through
            // the same broadcasts as the first attempt.
            return true
        }
        return false
    }

    /**
     * Only stores the reference. Registering and unregistering with the application are left to
     * the callers, which are the two page builders and dismissLoginAuth().
     */
    fun setActivityCallback(activityCallback: JVerificationActivityCallback?) {
        this.activityCallback = activityCallback
    }

    fun getActivityCallback(): JVerificationActivityCallback? {
        return activityCallback
    }

    @JvmStatic
    fun getCurrentActivity(): Activity? {
        // Null when no callback is stored, for example before the first loginAuth call or after
        // dismissLoginAuth(). Otherwise it returns whatever the callback reports.
        return activityCallback?.getActivity()
    }

    /**
     * Starts as null. It holds the callback most recently passed to setActivityCallback().
     */
    private var activityCallback: JVerificationActivityCallback? = null

    @JvmStatic
    fun isSupported(): Boolean {
        // This always returns true, so the guard in preLogin() never stops it.
        return true
    }

    private fun logInfo(msg: String) {
    }

    private fun logDebug(msg: String) {
    }
}
