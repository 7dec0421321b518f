/*
 * Wraps the one-key login library behind static entry points: initSdk and startAuthPage each
 * register one shared listener, then pass the application context and a lazily built Config to the
 * library, differing only in calling start versus initOnce. The shared listener turns each result
 * callback into a debug toast and, for some outcomes, an access-point report under the resource
 * key "interestingdate". Token and auth-page failure and auth-page exposure reports are skipped
 * when guest flag J is on. createLoginData packages a token for the bind request made elsewhere.
 */
package com.dalvebex.android.login

import android.content.Context
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.white_list.UrlKey
import com.dalvebex.android.common.framework.white_list.WhiteListManager
import com.dalvebex.android.common.manager.SwitchesManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.login.entity.OneKeyLoginData
import com.talreren.base.util.ToastUtils
import com.talreren.one_key_login.Config
import com.talreren.one_key_login.OneKeyLogin
import com.talreren.one_key_login.OneKeyLoginListener
import kotlin.jvm.JvmStatic

/*
 * 创蓝一键登录配置类
 */
object QYOneKeyLogin {
    @JvmStatic
    fun createLoginData(token: String?): OneKeyLoginData {
        // A null token becomes an empty string, so the token field is never null; appId and
        // version are fixed literals whatever the input.
        return OneKeyLoginData().apply {
            appId = "YOUR_APP_ID"
            version = "v2"
            this.token = token ?: ""
        }
    }

    @JvmStatic
    fun initSdk() {
        // The listener is added before start so callbacks raised during startup can reach it;
        // globalListener is lazy, so every call adds the same instance.
        OneKeyLogin.addListener(globalListener)
        val context = preloadContext
        OneKeyLogin.start(context, initConfig)
    }

    @JvmStatic
    fun startAuthPage() {
        OneKeyLogin.addListener(globalListener)
        val context = preloadContext
        // Same order as initSdk: listener first, then the library call with the shared Config.
        OneKeyLogin.initOnce(context, initConfig)
    }

    /**
     * Read on each access, not cached, so it returns whatever BaseApplication holds at call time;
     * the lazy Config needs it ready on first use.
     */
    private val preloadContext: Context
        get() = BaseApplication.getAppContext()

    /**
     * 正式环境记得改为 false
     */
    private val isDebugBuild: Boolean
        get() {
            // Fixed to false, so showDebugToast shows nothing and Config receives false as its
            // first argument.
            return false
        }

    private val isOneKeyLoginEnable: Boolean
        get() {
            // Read fresh in each callback, so a switch change affects later reports.
            val switchesManager = SwitchesManager.getInstance()
            return switchesManager.isGuestFlagJ
        }

    /**
     * 初始化参数
     */
    private val initConfig: Config by lazy {
        // Built once on first access from initSdk or startAuthPage; the title string and agreement
        // URL are captured then and not refreshed afterwards.
        Config(
            isDebugBuild,
            /* appId = */ "YOUR_APP_ID",
            /* loginTitle = */ preloadContext.getString(R.string.login_privacy_title),
            /* protocolUrl = */ WhiteListManager.getUrl(UrlKey.Key.AGREEMENT_USER),
            arrayOf("登录注册即表示同意", "和\n", ""))
    }

    /**
     * 全局监听器
     */
    private val globalListener by lazy {
        object : OneKeyLoginListener {
            /**
             * Returns true, unlike the per-screen listener in StandardOneKeyBindActivity, which
             * returns false.
             */
            override fun isOnce(): Boolean {
                return true
            }

            override fun onGetTokenSuccess(code: Int, message: String?) {
                showDebugToast("授权成功", "$code\n$message")
            }

            override fun onGetTokenFail(code: Int, message: String?) {
                showDebugToast("授权失败", "$code\n$message")
                // Reported only while guest flag J is off; onOpenAuthFail uses the same access
                // point 251, so both failure kinds share one counter and differ only by the code
                // in ext int 1.
                if (!isOneKeyLoginEnable) {
                    AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(251)
                        .setAccessPointDesc("一键登录失败次数")
                        .setExtInt1(code)
                        .reportImmediately()
                }
            }

            override fun onInitSuccess(code: Int, message: String?) {
                showDebugToast("初始化成功", "$code\n$message")
            }

            override fun onPreLoginSuccess(code: Int, message: String?) {
                showDebugToast("预取号成功", "$code\n$message")
                // Reported unconditionally, with the operator name from the library as the extra
                // string.
                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(245)
                    .setAccessPointDesc("预取号成功的人数")
                    .setExtString1(OneKeyLogin.getOperatorName())
                    .reportImmediately()
            }

            override fun onPreLoginFail(code: Int, message: String?) {
                showDebugToast("预取号失败", "$code\n$message")
                // Reported unconditionally, unlike token and auth-page failures, with the failure
                // code as ext int 1.
                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(274)
                    .setAccessPointDesc("创蓝预取号失败次数")
                    .setExtInt1(code)
                    .reportImmediately()
            }

            override fun onInitFail(code: Int, message: String?) {
                showDebugToast("初始化失败", "$code\n$message")
            }

            override fun onOpenAuthSuccess(code: Int, message: String?) {
                showDebugToast("拉起授权页成功", "$code\n$message")
                // Ext int 2 is 2 when guest flag M is on and 0 otherwise; StandardOneKeyBindLayout
                // uses the same encoding.
                if (!isOneKeyLoginEnable) {
                    AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(243)
                        .setAccessPointDesc("一键登录页面曝光")
                        .setExtInt1(2)
                        .setExtInt2(if (SwitchesManager.getInstance().isGuestFlagM) 2 else 0)
                        .reportImmediately()
                }
            }

            override fun onOpenAuthFail(code: Int, message: String?) {
                showDebugToast("拉起授权页失败", "$code\n$message")
                if (!isOneKeyLoginEnable) {
                    AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(251)
                        .setAccessPointDesc("一键登录失败次数")
                        .setExtInt1(code)
                        .reportImmediately()
                }
            }

        }
    }

    @JvmStatic
    fun showDebugToast(from: String, message: String?) {
        if (isDebugBuild) {
            // A null message suppresses the toast even when isDebugBuild is true.
            if (message == null) return
            ToastUtils.showToast(preloadContext, "$from\n$message")
        }
    }
}
