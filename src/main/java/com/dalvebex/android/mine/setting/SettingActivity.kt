/*
 * Builds the settings screen: it fills in the version label, the update red dot and the online
 * service row, then binds each row to a screen, a dialog or an action. Logging out takes two
 * steps: a confirmation dialog calls logout, which shows loading and starts a LoginOutPresenter
 * with this activity as its view. The outcome comes back through dismissLoading,
 * onLoginOutSucceeded or onLoginOutFailed. Update checks work the same way: UpgradePresenter is
 * created in init, and showUpgrade handles its answer. Rapid taps on a trapdoor view are counted
 * in shared fields and open a HiddenView, and the live room and restart rows appear only when the
 * account has an email bound.
 */
package com.dalvebex.android.mine.setting

import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Process
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.device.DeviceInfoManager
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.interfaces.iprovider.IGiftProvider
import com.dalvebex.android.common.interfaces.iprovider.ILiveProvider
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.manager.SwitchesManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.upgrade.UpgradeNewHelper
import com.dalvebex.android.common.upgrade.contract.IUpgradeContract
import com.dalvebex.android.common.upgrade.entity.UpgradeEntity
import com.dalvebex.android.common.upgrade.presenter.UpgradePresenter
import com.dalvebex.android.common.utils.AccountTool
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.common.utils.ZAUtils
import com.dalvebex.android.common.utils.ext.gone
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.utils.ext.visible
import com.dalvebex.android.common.widget.ListItemLayout
import com.dalvebex.android.common.widget.RedDotUtils
import com.dalvebex.android.login.QYOneKeyLogin
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.setting.contract.ILoginOutContract
import com.dalvebex.android.mine.setting.presenter.LoginOutPresenter
import com.dalvebex.android.mine.widget.HiddenView
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.DeviceUtils
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.ToastUtils
import com.talreren.lib.image.loader.ZAImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 设置页面
 */
class SettingActivity : BaseWhiteTitleActivity(), ILoginOutContract.IView, IUpgradeContract.IView {
    /**
     * Largest gap in milliseconds between two trapdoor taps that still counts them as one run.
     */
    private val clickIntervalMs = 500L

    /**
     * Number of taps in one run that opens the hidden view.
     */
    private val clickThreshold = 8

    /**
     * Time of the previous trapdoor tap. It starts at 0, so the first real tap always exceeds the
     * interval and starts a new run.
     */
    private var lastClickTime = 0L

    /**
     * Taps in the current run. It is set back to 1 whenever a gap exceeds the interval.
     */
    private var clickCount = 0

    /**
     * Assigned in init; the update row's click handler and showUpgrade depend on it.
     */
    private lateinit var upgradePresenter: UpgradePresenter

    private lateinit var upgradeNewHelper: UpgradeNewHelper

    /**
     * Assigned only inside logout, with a fresh presenter for each confirmed logout.
     */
    private lateinit var loginOutPresenter: LoginOutPresenter

    /**
     * Created on the first run that reaches the threshold, then reused by later runs.
     */
    private var hiddenView: HiddenView? = null

    override fun getLayoutId(): Int {
        return R.layout.setting_activity
    }

    override fun findViews() {

    }

    override fun init() {
        super.init()
        setTitle(R.string.setting)
        showTitleBarBottomLine()
        // Both presenters take this activity, which implements their view contracts.
        upgradePresenter = UpgradePresenter(this)
        upgradeNewHelper = UpgradeNewHelper(this)
    }

    override fun initViewData() {
        val itemCheckUpdate = findViewById<ListItemLayout>(R.id.item_check_update)
        itemCheckUpdate.setContentText("版本号：" + DeviceUtils.getVersionName(context))
        // Reports a page exposure each time view data is set up.
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(92)
            .setAccessPointDesc("设置页面曝光")
            .report()
        // Passes 1 when UpgradePresenter reports an unread upgrade and 0 otherwise.
        RedDotUtils.setVisibility(
            itemCheckUpdate.redDot,
            if (UpgradePresenter.hasUnreadUpgrade()) 1 else 0
        )
        // The as? cast gives null when the dot's parent params are not LinearLayout params, and
        // then the 8dp start margin is skipped.
        val redDotLayoutParams = itemCheckUpdate.redDot.layoutParams as? LinearLayout.LayoutParams
        redDotLayoutParams?.marginStart = DensityUtils.dp2px(BaseApplication.getAppContext(), 8f)

        val customerServiceURL = AccountManager.getInstance().appConfig.customerServiceURL
        val itemOnlineService = findViewById<ListItemLayout>(R.id.item_online_service)
        // The row is hidden when the configured URL is null or empty; its click handler reads the
        // URL again when tapped.
        if (customerServiceURL.isNullOrEmpty()) {
            itemOnlineService.gone()
        } else {
            itemOnlineService.visible()
        }
    }

    override fun bindListener() {
        findViewById<ListItemLayout?>(R.id.item_disturb)?.clickWithTrigger {
            val i = Intent(context, DisturbActivity::class.java)
            startActivity(i)
        }

        findViewById<ListItemLayout>(R.id.item_suggestion)?.clickWithTrigger {
            val suggest = Intent(context, SuggestActivity::class.java)
            startActivity(suggest)
        }
        //安全中心
        findViewById<ListItemLayout>(R.id.item_safe_central)?.clickWithTrigger {
            ActivitySwitchUtils.openSecurityWeb()
        }

        //黑名单
        findViewById<ListItemLayout>(R.id.item_blacklist_manager)?.clickWithTrigger {
            ActivitySwitchUtils.openBlacklist()
        }

        //直播间管理
        findViewById<ListItemLayout>(R.id.item_room_manager)?.run {
            // The row is shown only for accounts with an email bound. The provider is looked up by
            // route path on each click and hard cast to ILiveProvider.
            visibility =
                if (AccountManager.getInstance().isEmailBound) View.VISIBLE else View.GONE
            clickWithTrigger {
                val provider = RouterManager.getProvider("/module_live/provider/LiveProvider") as ILiveProvider
                provider.startLive(this@SettingActivity)
            }
        }

        //常见问题
        findViewById<ListItemLayout>(R.id.item_common_question)?.clickWithTrigger {
            ActivitySwitchUtils.openCustomerService()
        }

        //在线客服
        val itemOnlineService = findViewById<ListItemLayout>(R.id.item_online_service)
        itemOnlineService.clickWithTrigger {
            ActivitySwitchUtils.openHtml(AccountManager.getInstance().appConfig.customerServiceURL)
        }

        //退出登录
        findViewById<TextView?>(R.id.btn_logout)?.setOnClickListener {
            // The click is reported before the dialog opens, so it is counted even if the user
            // cancels.
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(206)
                .setAccessPointDesc("退出登录按钮点击")
                .report()
            ZADialogUtils.createDialog(
                DialogConfig(
                    context,
                    getString(R.string.exit_login),
                    getString(R.string.exit_login_tip),
                    getString(R.string.cancel),
                    "",
                    getString(R.string.sure),
                    "",
                    null,
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        // Only the confirm button has a listener. It dismisses the dialog first
                        // and then starts logout.
                        logout()
                    },
                    null
                )
            ).show()
        }

        //连续点击8次开启隐藏页面
        findViewById<View>(R.id.view_trapdoor).onClick {
            // Each tap passes its own timestamp, so countClick measures the real gap between taps.
            countClick(System.currentTimeMillis())
        }

        //用户协议
        findViewById<TextView>(R.id.tv_agreement).clickWithTrigger {
            ActivitySwitchUtils.openUserAgreement()
        }

        //版本更新
        val itemCheckUpdate = findViewById<ListItemLayout>(R.id.item_check_update)
        itemCheckUpdate?.clickWithTrigger {
            // Starts the update request; the answer arrives in showUpgrade. The version is then
            // marked clicked, the local dot is hidden, and a broadcast with the action
            // update_mine_tab_red_dot goes out through the app context.
            upgradePresenter.requestUpgradeInfo()
            UpgradePresenter.markLatestVersionClicked()
            findViewById<ListItemLayout>(R.id.item_check_update).redDot.visibility = View.GONE
            BroadcastUtil.sendBroadcast(
                BaseApplication.getAppContext(),
                "update_mine_tab_red_dot"
            )
        }

        //清除缓存
        findViewById<ListItemLayout>(R.id.item_clear_cache)?.clickWithTrigger {
            clearCache()
        }

        //重启APP
        val itemRestartApp = findViewById<ListItemLayout>(R.id.item_restart_app)
        // The click handler is attached only inside the branch that returns VISIBLE, so a hidden
        // row never gets one.
        itemRestartApp.visibility = if (AccountManager.getInstance().isEmailBound) {
            itemRestartApp.clickWithTrigger {
                ToastUtils.showToast(
                    BaseApplication.getAppContext(),
                    com.dalvebex.android.mine.R.string.please_restart_app
                )
                // The toast shows first, and exitApp runs one second later from the row's message
                // queue. postDelayed does not block, so the report below runs at once.
                it.postDelayed({
                    exitApp()
                }, 1000)
                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(221)
                    .setAccessPointDesc("“重启APP”按钮点击量")
                    .report()
            }
            View.VISIBLE
        } else {
            View.GONE
        }

        //关于
        findViewById<ListItemLayout>(R.id.item_about)?.clickWithTrigger {
            ActivitySwitchUtils.openAboutAppDefault()
        }
    }

    /**
     * For taps at t, t+400 and t+900, the gaps are 400 and 500, both within the limit, so the
     * count goes 2 then 3. A 501 ms gap resets it to 1. The hidden view opens only when the count
     * equals 8 exactly, so a ninth quick tap does nothing more.
     */
    private fun countClick(clickTime: Long) {
        if (clickTime - lastClickTime <= clickIntervalMs) {
            clickCount++
            if (clickCount == clickThreshold) {
                showHiddenView()
            }
        } else {
            clickCount = 1
        }
        lastClickTime = clickTime
    }


    private fun logout() {
        // Loading stays up until the presenter calls dismissLoading. When the guest flag is set,
        // the one-key SDK is initialised again right after the request starts, not after it ends.
        LoadingManager.showLoading(this@SettingActivity)
        loginOutPresenter = LoginOutPresenter(this@SettingActivity)
        loginOutPresenter.logout()
        //退出登录，重置一键登录取号环境
        val switchesManager = SwitchesManager.getInstance()
        if (switchesManager.isGuestFlagI()) {
            QYOneKeyLogin.initSdk()
        }
    }

    override fun dismissLoading() {
        LoadingManager.dismissLoading(this@SettingActivity)
    }

    override fun onLoginOutSucceeded() {
        // Local account teardown runs only when the presenter reports success.
        AccountTool.logout(this@SettingActivity)
    }

    override fun onLoginOutFailed(errTips: String?) {
        // errTips may be null and is passed to showToast as it is.
        showToast(errTips)
    }

    private fun showHiddenView() {
        if (hiddenView == null) {
            // The view gets zero-size match-constraint params, and all four edges are tied to id
            // 0, which is ConstraintLayout's parent id, so it fills layout_root. Later calls skip
            // the add and only call showAfterLayout.
            hiddenView = HiddenView(this)
            val layoutParams =
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                )
            layoutParams.apply {
                topToTop = 0
                bottomToBottom = 0
                startToStart = 0
                endToEnd = 0
            }
            val layoutRoot = findViewById<ConstraintLayout>(R.id.layout_root)
            layoutRoot.addView(hiddenView, layoutParams)
        }
        hiddenView?.showAfterLayout()
    }

    private fun clearCache() {
        // The success toast shows before the IO work starts, not after it ends. The as? cast means
        // a missing or different gift provider skips setGiftEnabled(true).
        ToastUtils.showToast(
            BaseApplication.getAppContext(),
            com.dalvebex.android.mine.R.string.clear_cache_success
        )
        val provider = RouterManager.getProvider("/module_gift_impl/provider/GiftProvider") as? IGiftProvider
        provider?.setGiftEnabled(true)
        // The strategy's setup clears the image loader's disk cache. This runs on the IO dispatcher
        // inside lifecycleScope, so it is cancelled if the activity is destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
            ZAImageLoader.strategy.setup(applicationContext)
        }
    }

    private fun exitApp() {
        // Activities in this task finish first. Then each listed process other than this one is
        // killed, and this process is killed last, since killing it ends the method.
        finishAffinity()
        val activityManager = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        activityManager?.runningAppProcesses?.forEach {
            if (it.pid != Process.myPid()) {
                Process.killProcess(it.pid)
            }
        }
        Process.killProcess(Process.myPid())
    }

    override fun onDestroy() {
        super.onDestroy()
        ZAUtils.fixHuaweiButtonWindowLeak()
    }

    override fun onUpgradeFinished() {
    }

    override fun showUpgrade(updateInfo: UpgradeEntity?, isUpToDate: Boolean) {
        if (isUpToDate) {
            // When the app is up to date, DeviceInfoManager's sdkVersion is filled into the tip
            // string.
            showToast(getString(R.string.new_version_update_tips, DeviceInfoManager.getInstance().sdkVersion))
        } else {
            // Otherwise updateInfo, which may be null, goes to the dialog with true as its second
            // argument.
            upgradeNewHelper.showUpgradeDialog(updateInfo, true)
        }
    }
}
