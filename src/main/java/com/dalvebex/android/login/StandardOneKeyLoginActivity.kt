/*
 * Hosts a one-key phone login screen built on BaseLoginActivity and the OneKeyLogin library. init
 * registers a local broadcast receiver for the "login_success" action, findViews and initViewData
 * bind and fill StandardOneKeyLoginLayout, and bindListener adds a listener to OneKeyLogin. When a
 * token arrives, the listener hands it to loginPresenter.oneKeyLogin; a token failure switches to
 * phone-number login instead. The screen finishes on a login_success broadcast, a one-key login
 * error or a profile switch, and onDestroy removes the listener and unregisters the receiver.
 */
package com.dalvebex.android.login

import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.login.entity.ProfileSwitchEntity
import com.talreren.one_key_login.OneKeyLogin
import com.talreren.one_key_login.OneKeyLoginListener

/**
 * 标准一键登录
 */
class StandardOneKeyLoginActivity : BaseLoginActivity() {
    /**
     * Holds the activity passed to registerLoginReceiver; it stays null when nothing was
     * registered, and unregisterLoginReceiver checks it before unregistering.
     */
    private var context: Context? = null
    /**
     * Created in init and set to null in onDestroy.
     */
    private var loginReceiver: StandardOneKeyLoginReceiver? = null

    /**
     * Assigned in findViews; initViewData, hideLoading and the token-failure callback read it, so
     * they throw if they run before findViews.
     */
    private lateinit var oneKeyLoginLayout: StandardOneKeyLoginLayout

    /**
     * Called by StandardOneKeyLoginReceiver when a "login_success" broadcast arrives, closing this
     * screen.
     */
    fun loginSuccess() {
        finish()
    }

    override fun init() {
        super.init()
        setTitle(R.string.login_by_phoneNum)
        showTitleBarBottomLine()
        // The receiver must exist before registerLoginReceiver runs, because registration
        // dereferences loginReceiver with !!.
        loginReceiver = StandardOneKeyLoginReceiver(this)
        registerLoginReceiver(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_one_key_login_standard
    }

    override fun findViews() {
        oneKeyLoginLayout = findViewById(R.id.layout_one_key_login)
    }

    override fun initViewData() {
        oneKeyLoginLayout.updateHeaderView()
        OneKeyLogin.fillView(oneKeyLoginLayout)
    }

    override fun bindListener() {
        OneKeyLogin.addListener(oneKeyLoginListener)
    }

    private val oneKeyLoginListener: OneKeyLoginListener = object : OneKeyLoginListener {
        override fun isOnce(): Boolean {
            return false;
        }

        override fun onInitFail(errorCode: Int, errorDesc: String?) {}

        // Restores the login button, opens the phone-number login screen with the same loginType,
        // then closes this screen.
        override fun onGetTokenFail(errorCode: Int, errorDesc: String?) {
            oneKeyLoginLayout.restoreLoginButton()
            ActivitySwitchUtils.openPhoneLogin(loginType)
            finish()
        }

        override fun onOpenAuthSuccess(errorCode: Int, errorDesc: String?) {}

        override fun onInitSuccess(errorCode: Int, errorDesc: String?) {

        }

        override fun onPreLoginSuccess(errorCode: Int, errorDesc: String?) {}

        override fun onOpenAuthFail(errorCode: Int, errorDesc: String?) {}

        override fun onPreLoginFail(errorCode: Int, errorDesc: String?) {}

        // The token is wrapped by QYOneKeyLogin.createLoginData and sent with stageToken and
        // loginType to the presenter.
        override fun onGetTokenSuccess(errorCode: Int, token: String?) {
            loginPresenter.oneKeyLogin(QYOneKeyLogin.createLoginData(token), stageToken, loginType)
        }
    }

    override fun onOneKeyLoginError(errorCode: Int, errorDesc: String?, extra: String?) {
        super.onOneKeyLoginError(errorCode, errorDesc, extra)
        finish()
    }

    override fun showProfileSwitch(stageToken: String?, entity: ProfileSwitchEntity?) {
        super.showProfileSwitch(stageToken, entity)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        OneKeyLogin.removeListener(oneKeyLoginListener)
        unregisterLoginReceiver(this)
    }

    /**
     * Also swaps the progress bar back to the login button, undoing what
     * StandardOneKeyLoginLayout.startLogin showed.
     */
    override fun hideLoading() {
        super.hideLoading()
        oneKeyLoginLayout.restoreLoginButton()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only once like addListener in bindListener.
        OneKeyLogin.prioritizeListener(oneKeyLoginListener)
    }

    private fun registerLoginReceiver(context: Activity?) {
        this.context = context

        if (this.context == null) {
            return
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction("login_success")
        // Registered with LocalBroadcastManager, so only in-process broadcasts with the
        // "login_success" action reach the receiver.
        LocalBroadcastManager.getInstance(this.context!!).registerReceiver(loginReceiver!!, intentFilter)
    }

    private fun unregisterLoginReceiver(context: Any?) {
        if (this.context != null) {
            LocalBroadcastManager.getInstance(this.context!!).unregisterReceiver(loginReceiver!!)
        }

        // Cleared after unregistering so the receiver, which holds this activity, is no longer
        // referenced here.
        loginReceiver = null
    }
}
