/*
 * Live room gift dialog. It binds the layout_gift view as its panel and listens on
 * LocalBroadcastManager for H5 gift selections and rose payment results between initViews and
 * destroy. It passes the anchor id and the to-all sender into its LiveGiftLayout panel. Dismissing
 * reports the panel's maxScrolledRow, and showing may hide the info card first.
 */
package com.dalvebex.android.gift_impl.panel

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dalvebex.android.common.entity.BaseUserInfoEntity
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.gift_impl.R
import com.dalvebex.android.gift_impl.entity.GiftList
import com.dalvebex.android.gift_impl.entity.SendGiftResult
import com.dalvebex.android.gift_impl.sender.QYSenderParams
import com.dalvebex.android.gift_impl.sender.ToAllSender
import com.talreren.gift.panel.IGiftPanel

import kotlin.math.max

class LiveGiftDialog(context: Context) : BaseGiftDialog(context) {

    private var broadcastReceiver: LiveGiftDialogBroadcastReceiver? = null
    private var receiverContext: Context? = null

    init {
        setPanel(
            findViewById<View>(R.id.layout_gift)
                    as IGiftPanel<GiftList, QYSenderParams, BaseUserInfoEntity, SendGiftResult>?
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_gift_dialog_live
    }

    override fun initViews() {
        super.initViews()
        val dialogContext = context
        broadcastReceiver = LiveGiftDialogBroadcastReceiver(this)
        registerReceiver(dialogContext, this)
    }

    fun registerReceiver(context: Context?, target: Any?) {
        // Saved even when null, so unregisterReceiver can tell whether registration happened.
        this.receiverContext = context
        if (context == null) return
        broadcastReceiver?.let {
            LocalBroadcastManager.getInstance(context)
                    .registerReceiver(it, IntentFilter().apply {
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
        // With the receiver cleared, repeated calls do nothing.
        this.broadcastReceiver = null
    }

    fun onSelectGiftBroadcast(extras: Bundle?) {
        handleGiftBundle(extras)
    }

    fun onRechargeRoseSuccess(extras: Bundle?) {
        extras?.apply {
            val increasedBalance = getInt("rose_pay_number", 0)
            val oldBalance = getBalance()
            // A negative stored balance is floored at 0 before adding: -3 plus 20 paid gives 20.
            // Null extras change nothing, and a missing rose_pay_number adds 0.
            getGiftManagerRef()?.get()?.balance = max(oldBalance, 0) + increasedBalance
        }
    }

    override fun destroy() {
        super.destroy()
        unregisterReceiver(this)
    }

    fun setAnchorId(anchorID: Long) {
        (getPanel() as LiveGiftLayout).mAnchorId = anchorID
    }

    override fun dismiss() {
        super.dismiss()
        // The report runs after the base dismiss and is skipped when there is no panel.
        val giftLayout = getPanel() as LiveGiftLayout? ?: return
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(357)
                .setAccessPointDesc("直播间-礼物面板-收起")
                .setExtInt1(LiveType.currentType)
                .setExtString1(giftLayout.maxScrolledRow.toString())
                .report()
    }

    override fun show(showArea: Int) {
        // The info card is hidden before super.show, so the panel is already in that state when
        // the base shows it.
        if (LiveType.currentType == 6) {
            (getPanel() as LiveGiftLayout).setInfoCardVisible(false)
        }
        super.show(showArea)
    }

    /**
     * Stored on the LiveGiftLayout panel, just as setAnchorId stores the anchor id.
     */
    fun setToAllSender(toAllSender: ToAllSender) {
        (getPanel() as LiveGiftLayout).mToAllSender = toAllSender
    }
}
