/*
 * Gift dialog for the guard rank screen. It binds the layout_gift view as its panel and listens on
 * the in-process LocalBroadcastManager for gift selections from H5 and for rose payment results.
 * initViews creates and registers the receiver, and destroy unregisters it through the context
 * saved at registration. Rank-specific text is forwarded to a GuardRankGiftLayout panel.
 */
package com.dalvebex.android.gift_impl.panel

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dalvebex.android.common.entity.BaseUserInfoEntity
import com.dalvebex.android.gift_impl.R
import com.dalvebex.android.gift_impl.entity.GiftList
import com.dalvebex.android.gift_impl.entity.SendGiftResult
import com.dalvebex.android.gift_impl.sender.QYSenderParams
import com.talreren.gift.panel.IGiftPanel

import org.json.JSONObject

import kotlin.math.max

/**
 * 守护榜界面
 */
class GuardRankGiftDialog(context: Context) : BaseGiftDialog(context) {

    private var broadcastReceiver: GuardRankGiftDialogBroadcastReceiver? = null
    private var receiverContext: Context? = null

    init {
        setPanel(
            findViewById<View>(R.id.layout_gift)
                    as IGiftPanel<GiftList, QYSenderParams, BaseUserInfoEntity, SendGiftResult>?
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_gift_dialog_guard_rank
    }

    override fun initViews() {
        super.initViews()
        val dialogContext = context
        broadcastReceiver = GuardRankGiftDialogBroadcastReceiver(this)
        registerReceiver(dialogContext, this)
    }

    fun registerReceiver(context: Context?, target: Any?) {
        // The context is saved before the null check, so when registration was skipped,
        // unregisterReceiver later sees null and skips unregistering too.
        this.receiverContext = context
        if (context == null) return
        broadcastReceiver?.let {
            LocalBroadcastManager.getInstance(context).registerReceiver(it,
                                                                        IntentFilter().apply {
                                                                            addAction("ACTION_SELECT_GIFT_FROM_H5")
                                                                            addAction("pay_rose_success")
                                                                        })
        }
    }

    fun unregisterReceiver(target: Any?) {
        if (receiverContext != null) {
            broadcastReceiver?.let {
                LocalBroadcastManager.getInstance(receiverContext!!)
                        .unregisterReceiver(it)
            }
        }
        // Clearing the receiver makes any later call a no-op.
        this.broadcastReceiver = null
    }

    fun onSelectGiftBroadcast(extras: Bundle?) {
        handleGiftBundle(extras)
    }

    fun onRechargeRoseSuccess(extras: Bundle?) {
        extras?.apply {
            val increasedBalance = getInt("rose_pay_number", 0)
            // A negative balance counts as 0 before the paid amount is added: -5 with 50 paid
            // gives 50, and 30 with 50 paid gives 80. A missing rose_pay_number adds 0.
            val newBalance = max(getBalance(), 0) + increasedBalance
            getGiftManagerRef()?.get()?.balance = newBalance
        }
    }

    override fun destroy() {
        // The base teardown runs before the receiver is removed.
        super.destroy()
        unregisterReceiver(this)
    }

    /**
     * Does nothing when there is no panel.
     */
    fun setRoseDiffNum(diffNum: Int) {
        (getPanel() as GuardRankGiftLayout?)?.setRoseDiffNum(diffNum)
    }

    fun bindParams(params: JSONObject) {
        (getPanel() as GuardRankGiftLayout?)?.applyParams(params)
    }
}
