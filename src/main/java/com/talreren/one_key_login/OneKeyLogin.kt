/*
 * Process-wide coordinator for the SDK's one-key login. setup stores the app context, the config
 * and the SDK manager. initManager starts SDK init, and the init callback stores preLoginCode; a
 * 1022 result triggers preLogin. Its callback stores authCode and phoneInfo, which openAuth and
 * fillView then read. Every SDK result flows through dispatchToListeners, which notifies at most
 * one regular and one once-listener, taken from the front of the list. The fields have no
 * synchronization.
 */
package com.talreren.one_key_login

import android.content.Context
import android.text.TextUtils
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import org.json.JSONObject
import java.util.LinkedList

object OneKeyLogin {
    private var appContext: Context? = null
    private var config: Config? = null
    private var manager: OneKeyLoginManager? = null
    /**
     * Set by OneKeyLoginInitListener to the init result code, so 1022 here means init succeeded.
     */
    internal var preLoginCode = 0
    private var initDone = false
    /**
     * Set only by preLoginOnce and cleared only by reset, not by the phone-info callback. Later
     * preLoginOnce calls do nothing until reset runs.
     */
    private var preLoginInProgress = false
    /**
     * Latest phone-info result code. Only 1022 together with a non-null phoneInfo counts as a
     * usable cached number.
     */
    var authCode = 0
        internal set
    internal var phoneInfo: JSONObject? = null
    private val listeners = LinkedList<OneKeyLoginListener>()

    // 0 init (1022success, !1022 fail)
    // 1 prelogin(1022success, !1022 fail)
    // 2 openAuth(1022success, !1022 fail)
    // 3 getToken(1000success, !1000 fail)
    internal var authState = 1

    @JvmStatic
    fun setup(context: Context, config: Config) {
        appContext = context.applicationContext
        this.config = config
        manager = OneKeyLoginManager.getInstance()
    }

    @JvmStatic
    fun start(context: Context, config: Config) {
        // If init already succeeded, only the config is refreshed. Phone info is fetched again
        // only when it is missing or the operator has changed.
        if (isPreLoginSuccess()) {
            setup(context, config)
            if (hasValidPhoneInfo() && !isOperatorChanged()) {
                // Continue using existing phone information
            } else {
                // Need to request phone information again
                reset(false)
                preLoginOnce()
            }
        } else {
            // Perform complete initialization
            reset(false)
            // Because init has not succeeded, reset clears initDone, so initOnce really runs init
            // again.
            initOnce(context, config)
        }
    }

    /**
     * Add a listener to the list
     */
    @JvmStatic
    fun addListener(listener: OneKeyLoginListener) {
        if (!listeners.contains(listener)) {
            // Inserting at the head means the most recently added listener wins in
            // dispatchToListeners. A listener already present keeps its position.
            listeners.add(0, listener)
        }
    }

    /**
     * Remove a listener from the list
     */
    @JvmStatic
    fun removeListener(listener: OneKeyLoginListener) {
        listeners.remove(listener)
    }

    /**
     * Move a listener to the front of the list
     */
    @JvmStatic
    fun prioritizeListener(listener: OneKeyLoginListener) {
        if (listeners.isNotEmpty() && listeners.peek() == listener) {
            return
        }
        // Removing an absent listener does nothing, so this also adds listeners not yet in the
        // list.
        listeners.remove(listener)
        listeners.add(0, listener)
    }

    @JvmStatic
    fun reset(release: Boolean) {
        // The SDK cache is cleared only on a release reset, and only once setup has stored a
        // context.
        if (appContext != null && release) {
            manager?.clearScripCache(appContext!!)
        }
        // initDone survives a successful init, so initOnce will not start a second init.
        if (!isPreLoginSuccess()) {
            initDone = false
        }
        authCode = 0
        phoneInfo = null
        authState = 1
        preLoginInProgress = false
    }

    /**
     * Drops the config, the listeners, the SDK manager and the context.
     */
    @JvmStatic
    fun release() {
        // preLoginCode, authCode and phoneInfo are kept. isPreLoginSuccess can stay true while
        // manager is null, and then manager calls do nothing.
        config = null
        listeners.clear()
        manager = null
        appContext = null
    }

    @JvmStatic
    fun isOperatorChanged(): Boolean {
        if (phoneInfo != null) {
            val currentOperator: String = getOperatorName()
            // optString returns "" for a missing "telecom". getOperatorName never returns an empty
            // string, so a missing field reads as an operator change.
            val lastOperator: String? = phoneInfo!!.optString("telecom")
            return !TextUtils.equals(currentOperator, lastOperator)
        }
        return false
    }

    @JvmStatic
    fun getOperatorName(): String {
        var carrierName = "UNKNOWN_OPERATOR"
        try {
            // Uses the SDK singleton directly rather than manager, so this works even after
            // release.
            val name: String? = com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().getOperatorType(appContext)
            if (!name.isNullOrEmpty()) {
                carrierName = name
            }
        } catch (e: Exception) {
            // Any SDK exception is swallowed, and the UNKNOWN_OPERATOR fallback is returned.
            e.printStackTrace()
        }
        return carrierName
    }

    @JvmStatic
    fun hasValidPhoneInfo(): Boolean {
        return authCode == 1022 && phoneInfo != null
    }

    @JvmStatic
    internal fun preLogin() {
        // Does nothing if setup has not run or release has cleared the manager. The result goes to
        // OneKeyLoginPreLoginListener.
        manager?.getPhoneInfo(OneKeyLoginPreLoginListener)
    }

    @JvmStatic
    fun initOrPreLogin() {
        if (!isPreLoginSuccess()) {
            initManager()
        } else if (!hasValidPhoneInfo()) {
            // Do not enter init, directly preLogin.
            preLogin()
        }
    }

    @JvmStatic
    fun loginAuth() {
        manager?.loginAuth(OneKeyLoginAuthListener)
    }

    @JvmStatic
    fun initManager() {
        manager?.setDebug(config?.enabled ?: false)
        // The init result goes to OneKeyLoginInitListener, which then starts preLogin on 1022.
        manager?.init(appContext, config?.appId, OneKeyLoginInitListener)
    }

    @JvmStatic
    internal fun dispatchToListeners(stage: Int, code: Int, data: String?) {
        // Picks the first regular and the first once-listener in list order, so the head (most
        // recent or prioritized) wins. Nothing is removed from the list here.
        val iterator = listeners.iterator()
        var normalListener: OneKeyLoginListener? = null
        var onceListener: OneKeyLoginListener? = null
        while (iterator.hasNext()) {
            val listener = iterator.next()
            if (listener.isOnce()) {
                if (onceListener == null) {
                    onceListener = listener
                }
            } else {
                if (normalListener == null) {
                    normalListener = listener
                }
            }
        }
        if (normalListener == null && onceListener == null) {
            return
        }
        when (stage) {
            // Stages 0 to 2 treat 1022 as success. Stage 3 treats 1000 as success. Any other stage
            // value is ignored.
            0 -> if (code == 1022) {
                normalListener?.onInitSuccess(code, data)
                onceListener?.onInitSuccess(code, data)
            } else {
                normalListener?.onInitFail(code, data)
                onceListener?.onInitFail(code, data)
            }

            1 -> if (code == 1022) {
                normalListener?.onPreLoginSuccess(code, data)
                onceListener?.onPreLoginSuccess(code, data)
            } else {
                normalListener?.onPreLoginFail(code, data)
                onceListener?.onPreLoginFail(code, data)
            }

            2 -> if (code == 1022) {
                normalListener?.onOpenAuthSuccess(code, data)
                onceListener?.onOpenAuthSuccess(code, data)
            } else {
                normalListener?.onOpenAuthFail(code, data)
                onceListener?.onOpenAuthFail(code, data)
            }

            3 -> if (code == 1000) {
                var token = ""
                try {
                    // If data is not valid JSON, the token stays "" and success is still reported.
                    token = JSONObject(data).optString("token", "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                normalListener?.onGetTokenSuccess(code, token)
                onceListener?.onGetTokenSuccess(code, token)
            } else {
                normalListener?.onGetTokenFail(code, data)
                onceListener?.onGetTokenFail(code, data)
            }
        }
    }

    @JvmStatic
    fun isPreLoginSuccess(): Boolean {
        return preLoginCode == 1022
    }

    @JvmStatic
    fun preLoginOnce() {
        if (preLoginInProgress) {
            return
        }
        preLoginInProgress = true
        // Resets the stage to 1 so the result is dispatched as a pre-login, even if openAuth had
        // set it to 2.
        authState = 1
        preLogin()
    }

    @JvmStatic
    fun initOnce(context: Context, config: Config) {
        // Setup runs before the initDone check, so the context and config are refreshed even when
        // init is skipped.
        setup(context, config)
        if (initDone) {
            return
        }
        initDone = true
        initManager()
    }

    @JvmStatic
    fun fillView(view: IOneKeyLoginView) {
        // Does nothing unless phone info was fetched and a config is set.
        if (phoneInfo == null || config == null) return
        try {
            val number = phoneInfo!!.optString("number", "")
            val lastProtocolName = phoneInfo!!.optString("protocolName", "")
            val lastProtocolUrl = phoneInfo!!.optString("protocolUrl", "")
            view.setPhoneNumber(number)
            val format = config!!.protocolFormat
            // Missing format parts become "". For example, a one-element format fills only the
            // text before the app protocol.
            val f0 = if (format.isNotEmpty()) format[0] else ""
            val f1 = if (format.size > 1) format[1] else ""
            val f2 = if (format.size > 2) format[2] else ""
            // The app's protocol comes from the config. The operator's protocol name and URL come
            // from the phone-info JSON.
            view.setUserProtocol(
                f0,
                config!!.protocolName,
                config!!.protocolUrl,
                f1,
                lastProtocolName,
                lastProtocolUrl,
                f2
            )
            val operator: String = getOperatorName()
            var slogan = ""
            // Any operator outside these three gets an empty slogan.
            when (operator) {
                "CTCC" -> slogan = "中国电信提供认证服务"
                "CUCC" -> slogan = "中国联通提供认证服务"
                "CMCC" -> slogan = "中国移动提供认证服务"
            }
            view.setOperatorSlogan(slogan)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    @JvmOverloads
    fun openAuth(fallbackToPreLogin: Boolean = false) {
        // Stays 2 after this call, so later preLogin results are dispatched as stage 2 until reset
        // or preLoginOnce sets 1.
        authState = 2
        if (!isPreLoginSuccess()) {
            // code:1019 openAuth调用，但init仍未完成
            dispatchToListeners(authState, 1019, "openAuth调用，但init仍未完成")
            return
        }
        if (hasValidPhoneInfo()) {
            dispatchToListeners(
                authState, authCode, phoneInfo?.toString()
            )
        } else {
            if (fallbackToPreLogin) {
                // Calls preLogin directly, bypassing the preLoginOnce in-progress guard. Its
                // result reaches listeners as openAuth success or failure.
                preLogin()
            } else {
                // Reports the current authCode as is. It is 0 if no phone info was ever fetched,
                // which gives onOpenAuthFail. A 1022 with phoneInfo null gives onOpenAuthSuccess
                // with null data.
                dispatchToListeners(
                    authState, authCode, phoneInfo?.toString()
                )
            }
        }
    }
}
