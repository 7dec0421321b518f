/*
 * Decides on each show() call whether the say-hi prompt appears, using per-user preference values
 * keyed by a constant plus userId. show() stops for unauthenticated users and for anyone shown the
 * prompt or sent a greeting within 24 hours, then fetches recommendations. The result is either a
 * silent greeting or a cached title and user list followed by registerForced. hide() builds
 * SayHiLayout from that cache, connects onSend to sendSayHi and records the show time. sendSayHi
 * stores the greeting time only on success.
 */
package com.dalvebex.android.ui.intercept_dialog.sayhi

import android.view.ViewGroup

import com.dalvebex.android.R
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.ui.MainActivity
import com.dalvebex.android.ui.intercept_dialog.InterceptTask
import com.talreren.base.util.DateUtils
import com.talreren.base.util.PreferenceUtil
import com.talreren.base.util.ToastUtils
import com.talreren.log.LogUtils
import com.talreren.network.ZANetwork

import java.util.Date

/**
 * 一键打招呼弹层
 */
class SayHiTask : InterceptTask(3) {

    private val mService by lazy {
        ZANetwork.createService(SayHiService::class.java)
    }

    private var title: String? = null
    private var users: ArrayList<User>? = null

    /**
     * Each early return calls unregister, so the prompt is not queued on that call.
     */
    override fun show(activity: MainActivity, parent: ViewGroup) {
        if (!AccountManager.getInstance().isAuthenticated) {
            unregister(); return
        }

        // The stored last-shown time defaults to 0 when nothing has been saved. The same value
        // later feeds the seven-day check in onSuccess.
        val now = PreferenceUtil.getLong(BaseApplication.getAppContext(),
                LAST_SHOW_SAY_HI_DIALOG_TIME + AccountManager.getInstance()
                        .userId, 0L)
        LogUtils.debug("last show time: ${DateUtils.formatDate(Date(now))}")
        if (DateUtils.isOverHours(now, 24).not()) {
            unregister(); return
        }

        // This timestamp is written only by recordLastSayHiTime after a successful send, so failed
        // sends leave the 24-hour gate open.
        val lastSayHi = PreferenceUtil.getLong(BaseApplication.getAppContext(),
                LAST_SAY_HI_TIME + AccountManager.getInstance().userId, 0L)

        LogUtils.debug("last say hi time: ${DateUtils.formatDate(Date(lastSayHi))}")
        if (DateUtils.isOverHours(lastSayHi, 24).not()) {
            unregister(); return
        }

        ZANetwork.getRequestManager(activity)
                .request(mService.hiRecommend)
                .callback(object : ZANetworkCallback<ZAResponse<Data>>() {
                    override fun onSuccess(response: ZAResponse<Data>) {
                        val users: ArrayList<User>? = response.data?.list

                        // A missing body, missing list or empty list all unregister, and no dialog
                        // is shown.
                        if (users.isNullOrEmpty()) {
                            unregister()
                            return
                        }

                        val isAutoSayHiOneWeek = isAutoSayHiOneWeek()
                        LogUtils.debug("is auto send: $isAutoSayHiOneWeek")
                        // The auto flag is true only if the user ticked the checkbox on the last
                        // manual send. Example: the flag is true and isOverDays reports false for
                        // the last-shown time, so the sids are joined as "a,b,c" and sent with
                        // isAuto true and no dialog.
                        if (isAutoSayHiOneWeek && !DateUtils.isOverDays(now, 7)) {

                            sendSayHi(activity,
                                    users.joinToString(separator = ",") { it.userSid },
                                    true, false)

                            unregister()
                        } else {
                            // The cached title and users are what hide() later reads to build the
                            // layout.
                            title = response.data?.content
                            this@SayHiTask.users = users
                            // 显示一键打招呼弹层
                            registerForced()
                        }
                    }
                })
    }

    /**
     * Whether auto say-hi for one week is enabled.
     */
    private fun isAutoSayHiOneWeek() = PreferenceUtil.getBoolean(
            BaseApplication.getAppContext(),
            IS_AUTO_SAY_HI_ONE_WEEK + AccountManager.getInstance().userId, false)

    /**
     * save last say hi click time.
     *
     */
    private fun recordLastSayHiTime() = PreferenceUtil.saveValue(
            BaseApplication.getAppContext(),
            LAST_SAY_HI_TIME + AccountManager.getInstance().userId,
            System.currentTimeMillis())

    /**
     * record last time show dialog.
     *
     */
    private fun recordShowDialogTime() = PreferenceUtil.saveValue(
            BaseApplication.getAppContext(),
            LAST_SHOW_SAY_HI_DIALOG_TIME + AccountManager.getInstance().userId,
            System.currentTimeMillis())

    override fun hide(activity: MainActivity, parent: ViewGroup) {
        // Without cached users nothing can be listed, so the task is removed.
        if (users.isNullOrEmpty()) {
            removeById(); return
        }

        val layout = SayHiLayout(activity)

        // The auto flag is written before the empty check, so the checkbox state is saved even
        // when nothing is sent.
        layout.onSend = { sidWithIndex, isCheck ->
            setAutoSayHiOneWeek(isCheck)

            AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(371)
                    .setAccessPointDesc("一键打招呼弹层-打招呼按钮-点击")
                    .setExtInt1(if (isCheck) 1 else 2)
                    .setExtString1(sidWithIndex.joinToString(",") { it.second.toString() })
                    .setExtString2(sidWithIndex.size.toString())
                    .report()

            if (sidWithIndex.isEmpty()) {
                ToastUtils.showToast(BaseApplication.getAppContext(),
                        BaseApplication.getAppContext().getString(R.string.say_hi_user_is_empty_tips))
                // Returning false keeps the overlay open after the empty-selection toast.
                false
            } else {
                // Only the sids go to the server; positions are used only in the report above.
                sendSayHi(activity, sidWithIndex.joinToString(",") { it.first }, false, isCheck)
                true
            }
        }

        parent.addView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        layout.setTitle(title ?: "")
        // The non-null assertion relies on the isNullOrEmpty check at the top of this method.
        layout.setData(users!!)

        // report show dialog
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(369)
                .setAccessPointDesc("一键打招呼弹层-曝光")
                .report()

        // This timestamp drives both the 24-hour gate and the seven-day auto-send window in
        // show().
        recordShowDialogTime()
        // Resets the flag on every display, so it becomes true again only through a send with the
        // checkbox ticked.
        setAutoSayHiOneWeek(false)
    }

    /**
     * set auto send one week.
     *
     * @param isAuto
     */
    private fun setAutoSayHiOneWeek(isAuto: Boolean) {
        PreferenceUtil.saveValue(BaseApplication.getAppContext(),
                IS_AUTO_SAY_HI_ONE_WEEK + AccountManager.getInstance().userId, isAuto)
    }

    /**
     * isAuto silences toasts and error messages. setAutoOneWeek is forwarded to the request
     * unchanged.
     */
    fun sendSayHi(activity: MainActivity, userSids: String?, isAuto: Boolean, setAutoOneWeek: Boolean) {
        ZANetwork.getRequestManager(activity)
                .request(mService.sayHi(userSids, isAuto, setAutoOneWeek))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                        //自动打招呼不用toast
                        if (!isAuto) {
                            ToastUtils.showToast(BaseApplication.getAppContext(), response.data?.msg)
                        }
                        // Runs for both manual and automatic sends, starting the next 24-hour
                        // wait.
                        recordLastSayHiTime()
                    }

                    override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                        // Automatic sends skip the base error handling, so failures stay silent.
                        if (!isAuto) super.showErrorMessage(errorCode, errorMessage)
                    }

                    override fun onError(e: Throwable?) {
                        if (!isAuto) super.onError(e)
                    }
                })
    }

    companion object {
        /**
         * Each key has the userId appended when used, so the values are stored separately per
         * account.
         */
        private const val IS_AUTO_SAY_HI_ONE_WEEK = "is_auto_say_hi_one_week"
        private const val LAST_SAY_HI_TIME = "last_say_hi_time"
        private const val LAST_SHOW_SAY_HI_DIALOG_TIME = "last_show_say_hi_dialog_time"
    }
}
