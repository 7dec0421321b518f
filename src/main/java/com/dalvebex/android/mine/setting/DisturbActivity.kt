/*
 * Lets the user set three switches: dialog do-not-disturb (config type 9), incoming-call
 * do-not-disturb (type 8) and personalized recommendation. initViewData sets the switches'
 * starting states from AccountTool and AccountManager. Each user change to the first two switches
 * is reported, then sent through DisturbPresenter.updateConfig. On success, onDisturbUpdated
 * writes the new value back to AccountManager. The dialogDisturbAllowed and incomingCallAllowed
 * flags make the next change of their switch skip the report and update, then reset to true.
 * Turning recommendation off resets the work city through the mine provider.
 */
package com.dalvebex.android.mine.setting

import android.view.View
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.interfaces.iprovider.IMineProvider
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.manager.SwitchesManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.AccountTool
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.setting.contract.IDisturbContract
import com.dalvebex.android.mine.setting.presenter.DisturbPresenter
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.LoadingManager
import kotlinx.android.synthetic.main.disturb_activity.*

class DisturbActivity : BaseWhiteTitleActivity(), IDisturbContract.IDisturbView {
    private val presenter by lazy { DisturbPresenter(this) }
    // False means the next cb_dialog_disturb change is swallowed: nothing is reported or sent, and
    // the flag returns to true.
    private var dialogDisturbAllowed = true
    // Set when disturb was forced on at load; it makes the next type 9 success store guide step 1,
    // whatever isPremium says.
    private var dialogDisturbForced = false
    private var incomingCallAllowed = true
    // Stays -1 until a dialog-switch change is reported; after that it is 1 for checked and 2 for
    // unchecked.
    private var dialogState: Int = -1

    override fun getLayoutId() = R.layout.disturb_activity

    override fun init() {
        super.init()
        setTitle(R.string.disturb_activity_title)
        showTitleBarBottomLine()
    }

    override fun findViews() {}

    override fun initViewData() {
        // Forced case: type 9 is sent as true at once, and the box is checked with
        // dialogDisturbAllowed cleared, so the listener ignores the change this can raise instead
        // of sending it again.
        if (AccountTool.isDisturbOn()) {
            dialogDisturbForced = true
            presenter.updateConfig(9, true)
            dialogDisturbAllowed = false
            cb_dialog_disturb.isChecked = true
        } else if (AccountManager.getInstance().isPremium) {
            dialogDisturbAllowed = false
            cb_dialog_disturb.isChecked = true
        }
        if (AccountManager.getInstance().isPhoneBound) {
            incomingCallAllowed = false
            cb_incoming_call_disturb.isChecked = true
        }
        // The box is checked unless objWorkcity is -1 or 10100000; for example, -1 leaves it
        // unchecked.
        cb_personalized_recommend.isChecked = AccountManager.getInstance().appConfig.objWorkcity != -1
                && AccountManager.getInstance().appConfig.objWorkcity != 10100000
        AccessPointReporter.create().setResourceKey("interestingdate")
            .setAccessPoint(93).setAccessPointDesc("免打扰设置页面曝光")
            .report()
    }

    override fun bindListener() {
        cb_dialog_disturb.setOnCheckedChangeListener { _, isChecked ->
            if (isDialogDisturbAllowed()) {
                // For example, checking the box reports extInt1 = 1, and unchecking reports 2.
                dialogState = if (isChecked) 1 else 2
                AccessPointReporter.create().setResourceKey("interestingdate")
                    .setAccessPoint(117).setAccessPointDesc("免打扰设置人数")
                    .setExtInt1(dialogState).report()
                // The value sent is the switch's new state: !isPremium.
                presenter.updateConfig(
                    9,
                    !AccountManager.getInstance().isPremium
                )
            } else {
                dialogDisturbAllowed = true
            }
        }
        cb_incoming_call_disturb.setOnCheckedChangeListener { _, isChecked ->
            if (isIncomingCallAllowed()) {
                AccessPointReporter.create().setResourceKey("interestingdate")
                    .setAccessPoint(154)
                    .setAccessPointDesc("免打扰设置-呼入免打扰").setExtInt1(if (isChecked) 1 else 0).report()
                // The value sent is the switch's new state: !isPhoneBound.
                presenter.updateConfig(
                    8,
                    !AccountManager.getInstance().isPhoneBound
                )
            } else {
                incomingCallAllowed = true
            }
        }
        // The incoming-call row stays visible only when isMmtalkOpen and isEmailBound are both
        // true.
        if (!SwitchesManager.getInstance().isMmtalkOpen) {
            cl_incoming_call.visibility = View.GONE
        } else if (!AccountManager.getInstance().isEmailBound) {
            cl_incoming_call.visibility = View.GONE
        }
        // Only unchecking acts; checking the box again sends nothing.
        cb_personalized_recommend.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked) {
                resetWorkcity()
            }
        }
    }

    private fun resetWorkcity() {
        // "-1" is the same work-city value initViewData treats as unchecked.
        val params = hashMapOf("objectWorkcity" to "-1")
        val mineProvider = RouterManager.getProvider("/module_mine/provider/MineProvider") as IMineProvider
        mineProvider.requestUserInfo(this, params, object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {

            // Local config and the "mate_condition_changed" broadcast change only on success; no
            // other callback is overridden.
            override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                AccountManager.getInstance().appConfig.objWorkcity = -1
                AccountManager.getInstance().appConfig.objWorkcityStr = "全国"
                BroadcastUtil.sendBroadcast(context, "mate_condition_changed")
            }
        })
    }

    override fun showLoading() {
        LoadingManager.showLoading(context)
    }

    override fun hideLoading() {
        LoadingManager.hideLoading(context)
    }

    // 8: incoming call setting, 9: dialog setting
    override fun onDisturbUpdated(type: Int) {
        // The incoming-call switch (isPhoneBound) flips: 1 turns it on, 0 off.
        if (type == 8) {
            AccountManager.getInstance().setRecommendLevel(
                if (!AccountManager.getInstance().isPhoneBound) 1 else 0)
        } else if (type == 9) {
            // Every type 9 success, forced or not, calls setDisturbStatus(false).
            AccountTool.setDisturbStatus(false)
            // The dialog switch (isPremium) flips unforced; forced, it stays on (1).
            if (!dialogDisturbForced) {
                AccountManager.getInstance().setGuideStep(
                    if (!AccountManager.getInstance().isPremium) 1 else 0)
            } else {
                AccountManager.getInstance().setGuideStep(1)
                // Cleared so that later user toggles store the flipped isPremium value again.
                dialogDisturbForced = false
            }
        }
    }

    // On failure nothing is rolled back: the checkbox keeps its new state and AccountManager keeps
    // its old one.
    override fun onDisturbUpdateFailed(message: String) {

    }

    // Passing false arms a one-time skip for the next dialog-switch change; setIncomingCallAllowed
    // does the same for the incoming-call switch.
    fun setDialogDisturbAllowed(allowed: Boolean) {
        dialogDisturbAllowed = allowed
    }

    fun setIncomingCallAllowed(allowed: Boolean) {
        incomingCallAllowed = allowed
    }

    fun isDialogDisturbAllowed() = dialogDisturbAllowed
    fun isIncomingCallAllowed() = incomingCallAllowed
    // Overwrites the value that the next report would otherwise expose through getDialogState.
    fun setDialogState(state: Int) {
        dialogState = state
    }

    fun getDialogState() = dialogState
}
