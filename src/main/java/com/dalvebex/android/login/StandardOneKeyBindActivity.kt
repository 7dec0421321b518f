/*
 * Activity that binds a phone number through one-key login, joining StandardOneKeyBindLayout, the
 * library and the login presenter. init reads the stage token and force-bind flag from the intent
 * and registers a local receiver for "login_success" that finishes the activity; findViews copies
 * loginType, stageToken and forceBindPhone into the layout, so they must be set before it runs for
 * the layout to see them. Its own listener sends the token to loginPresenter on success or falls
 * back to the manual bind page on failure; it is added in bindListener, prioritized on each resume
 * and removed on destroy.
 */
package com.dalvebex.android.login

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.talreren.one_key_login.OneKeyLogin
import com.talreren.one_key_login.OneKeyLoginListener

class StandardOneKeyBindActivity : BaseLoginActivity() {

    private lateinit var oneKeyLoginLayout: StandardOneKeyBindLayout
    /**
     * False when the intent lacks the extra; it controls back handling, the title bar back button
     * and the layout's header text.
     */
    private var forceBindPhone: Boolean = false

    private var loginSuccessReceiver: LoginSuccessReceiver? = null
    /**
     * Set by registerLoginReceiver and read by unregisterLoginReceiver so both use the same
     * context.
     */
    private var context: Context? = null

    /**
     * Holds the activity strongly; it stays registered from init until onDestroy unregisters it.
     */
    private class LoginSuccessReceiver constructor(activity: StandardOneKeyBindActivity) :
        BroadcastReceiver() {
        private val mActivity: StandardOneKeyBindActivity = activity
        override fun onReceive(context: Context, intent: Intent) {
            // The action check repeats the filter set up in registerLoginReceiver.
            if ("login_success" == intent.action) {
                mActivity.loginSuccess()
            }
        }
    }

    override fun bindListener() {
        OneKeyLogin.addListener(oneKeyLoginListener)
    }

    override fun onOneKeyMobileBindError(errorMessage: String?, errorCode: String?) {
        super.onOneKeyMobileBindError(errorMessage, errorCode)
        // The base handling runs first, then the activity closes.
        finish()
    }

    override fun findViews() {
        oneKeyLoginLayout = findViewById(R.id.layout_one_key_login)
        oneKeyLoginLayout.loginType = loginType
        oneKeyLoginLayout.stageToken = stageToken
        oneKeyLoginLayout.forceBindPhone = forceBindPhone
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_one_key_bind_standard
    }

    override fun init() {
        super.init()
        setTitle(R.string.band_phoneNum)
        showTitleBarBottomLine()
        val intent = intent
        if (intent != null) {
            // A missing extra sets stageToken to null, replacing any earlier value.
            stageToken = intent.getStringExtra("login_stage_token")
            forceBindPhone = intent.getBooleanExtra("force_bind_phone", false)
        }
        // The receiver must exist before registerLoginReceiver, which dereferences it with !!.
        loginSuccessReceiver = LoginSuccessReceiver(this)
        registerLoginReceiver(this)
    }

    override fun initViewData() {
        if (forceBindPhone) {
            // If baseTitleBar is null, the back button is left as it is.
            baseTitleBar?.hideBackButton()
        }
        // refreshHeader reads the layout's forceBindPhone, so findViews must already have copied
        // it.
        oneKeyLoginLayout.refreshHeader()
        OneKeyLogin.fillView(oneKeyLoginLayout)
    }

    fun loginSuccess() {
        finish()
    }

    override fun onBackPressed() {
        // With forceBindPhone true the back press is swallowed, so the user leaves only through
        // the bind flow.
        if (!forceBindPhone) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener stops library callbacks from reaching this destroyed activity.
        OneKeyLogin.removeListener(oneKeyLoginListener)
        unregisterLoginReceiver(this)
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, not just once, so priority is restored whenever the activity
        // returns to the foreground.
        OneKeyLogin.prioritizeListener(oneKeyLoginListener)
    }

    private val oneKeyLoginListener = object : OneKeyLoginListener {
        override fun onGetTokenSuccess(code: Int, message: String?) {
            // The message argument is used as the token; a null message becomes an empty token in
            // createLoginData.
            val data = QYOneKeyLogin.createLoginData(message)
            if (forceBindPhone) {
                loginPresenter.oneKeyMobileBind(data, stageToken, loginType)
            } else {
                loginPresenter.oneKeyMobileBind(data, stageToken, loginType)
            }
        }

        override fun onGetTokenFail(code: Int, message: String?) {
            // The button is restored, the manual bind page opens with the same login type, stage
            // token and force flag, and this activity closes.
            oneKeyLoginLayout.resetLoginState()
            ActivitySwitchUtils.openBindPhone(loginType, stageToken, forceBindPhone)
            finish()
        }

        override fun onPreLoginFail(code: Int, message: String?) {}

        override fun onOpenAuthFail(code: Int, message: String?) {}

        override fun onOpenAuthSuccess(code: Int, message: String?) {}

        override fun onInitFail(code: Int, message: String?) {}

        override fun onInitSuccess(code: Int, message: String?) {}

        override fun onPreLoginSuccess(code: Int, message: String?) {}

        // Returns false, unlike the global listener in QYOneKeyLogin.
        override fun isOnce(): Boolean = false
    }

    override fun hideLoading() {
        super.hideLoading()
        // Whenever the base hides its loading, the layout swaps the progress bar back to the login
        // button.
        oneKeyLoginLayout.resetLoginState()
    }

    /**
     * 注册登录广播
     */
    fun registerLoginReceiver(activity: Activity?) {
        // A null activity skips registration, and context stays null so unregistering later does
        // nothing to the manager.
        this.context = activity
        val context = this.context
        if (context == null) {
            return
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("login_success")
        // The !! throws if loginSuccessReceiver was not created first, as init does.
        LocalBroadcastManager.getInstance(context).registerReceiver(
            loginSuccessReceiver!!,
            intentFilter
        )
    }

    fun unregisterLoginReceiver(baseActivity: Any?) {
        val context = this.context
        if (context != null) {
            // Unregisters from the same LocalBroadcastManager instance used for registration, then
            // drops the receiver reference.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(loginSuccessReceiver!!)
        }
        loginSuccessReceiver = null
    }
}
