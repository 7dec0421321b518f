/*
 * Runs a gift panel on top of AbsGiftManager and is also its own sender callback. A loaded gift
 * list is applied at once only when no gifts are held yet. Otherwise it is parked in giftList and
 * applied on the next show. A successful send opens a combo window for combo gifts, dismisses the
 * panel unless the gift has an AR effect layer, and forwards to senderCallback. A failed send
 * shows a toast and may open a VIP or rose purchase flow. handleGiftEffects feeds giftQueue, which
 * destroy sets to null, so later effects are dropped.
 */
package com.dalvebex.android.gift_impl

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.Gravity
import com.dalvebex.android.common.entity.BaseUserInfoEntity
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.common.pay.PayExtSource
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.common.web.h5.H5DialogManager
import com.dalvebex.android.gift_impl.entity.Gift
import com.dalvebex.android.gift_impl.entity.GiftList
import com.dalvebex.android.gift_impl.entity.SendGiftResult
import com.dalvebex.android.gift_impl.panel.BaseGiftDialog
import com.dalvebex.android.gift_impl.queue.AllGiftQueue
import com.dalvebex.android.gift_impl.queue.GiftEffectParams
import com.dalvebex.android.gift_impl.sender.ComboSender
import com.dalvebex.android.gift_impl.sender.GiftComboWindow
import com.dalvebex.android.gift_impl.sender.QYSenderParams
import com.dalvebex.android.gift_impl.util.GiftUtils
import com.talreren.base.util.ToastUtils
import com.talreren.gift.AbsGiftManager
import com.talreren.gift.IGift
import com.talreren.gift.sender.GiftSender

abstract class BaseGiftManager(context: Context, val scene: Int, var giftQueue: AllGiftQueue?) : AbsGiftManager<GiftList, QYSenderParams, BaseUserInfoEntity, SendGiftResult>(context), GiftSender.Callback<QYSenderParams, BaseUserInfoEntity, SendGiftResult> {

     /**
      * Pending list stored by onLoaded when gifts already exist; it is not cleared after show
      * applies it, so each later show applies it again while it is non-empty.
      */
     var giftList: GiftList? = null
    var comboWindow: GiftComboWindow? = null
    abstract fun getOrderSource(): Int

    override fun getGift(giftId: Int): IGift? {
        // Linear search that casts each entry to Gift, so a non-Gift entry throws; returns null
        // when gifts or its list is null or no value matches.
        return this.gifts?.list?.firstOrNull { (it as Gift).value == giftId }
    }

    /**
     * Subclasses return true to pass a PayExtSource when onError opens the rose purchase.
     */
    open fun supportsPayExt(): Boolean {
        return false
    }

    fun isPanelShowing(): Boolean {
        // False when panel is null or is not a BaseGiftDialog.
        return this.panel is BaseGiftDialog && (this.panel as BaseGiftDialog).isShowing
    }

    override fun show(gender: Int) {
        // apply a list that was loaded while the panel already had gifts
        if (this.giftList != null && !this.giftList!!.list.isNullOrEmpty()) {
            // Runs before super.show so the parked list is already set when the base class shows
            // the panel.
            setGifts(this.giftList!!)
        }
        super.show(gender)
        (this.panel as BaseGiftDialog?)?.let { it.setGiftManager(this) }
        // Reloads after showing; because gifts are now non-empty, the result lands in giftList
        // through onLoaded.
        this.giftListLoader?.load()
    }

    override fun destroy() {
        super.destroy()
        // Released before the reference is dropped so the window is dismissed and its timer
        // cancelled rather than left running.
        releaseComboWindow()
        this.comboWindow = null
        this.giftQueue = null
    }

    fun releaseComboWindow() {
        if (this.comboWindow != null) {
            // Clicks are disabled first, then the window is dismissed if showing and its timer
            // cancelled; the window object stays for reuse unless destroy clears it.
            this.comboWindow!!.contentView.isClickable = false
            if (this.comboWindow!!.isShowing) {
                this.comboWindow!!.dismiss()
            }
            this.comboWindow!!.cancelTimer()
        }
    }

    fun selectGiftInPanel(lefRed: Int) {

        (this.panel as? BaseGiftDialog)?.selectTab(lefRed)
    }

    override fun onLoaded(gifts: GiftList) {
        // Example: the first load with no gifts goes to super.onLoaded; the reload started by show
        // finds gifts present and is only stored.
        if (this.gifts?.list.isNullOrEmpty()) {
            super.onLoaded(gifts)
        } else {
            // keep the new list until the panel is shown again
            this.giftList = gifts
        }
    }

    override fun onSuccess(sender: GiftSender<QYSenderParams, BaseUserInfoEntity, SendGiftResult>, params: QYSenderParams, receiver: BaseUserInfoEntity, result: SendGiftResult) {
        // Order matters: the combo window opens first, the panel closes only when arEffectLayer is
        // 0 or less, then the outside callback runs and the H5 dialog is hidden.
        showComboWindow(sender, params, receiver, result)
        if ((params.gift as Gift).arEffectLayer <= 0) {
            (this.panel as? BaseGiftDialog)?.dismiss()
        }

        this.senderCallback?.onSuccess(sender, params, receiver, result)
        H5DialogManager.hide()
    }

    override fun onError(errorCode: String?, errorMsg: String?) {
        val context = this.context

        // The toast appears for any non-empty message before the code-specific handling;
        // senderCallback.onError runs last in every case, even with a null context.
        if (!TextUtils.isEmpty(errorMsg) && context != null) {
            ToastUtils.showToast(context, errorMsg)
        }

        if ("-9811005" == errorCode) {
            // gift for VIP members only: offer to open the VIP purchase
            if (context != null) {
                val vipContent = context.getString(R.string.vip_only_gift_tip)
                val cancel = context.getString(R.string.give_up)
                val sure = context.getString(R.string.ok)
                ZADialogUtils.createDialog(DialogConfig(context, "", vipContent, cancel, "", sure, "", DialogInterface.OnClickListener { dialog, which -> dialog?.dismiss() }, DialogInterface.OnClickListener { dialogInterface, i ->
                    dialogInterface?.dismiss()
                    // The global order source is set just before opening the VIP payment, so that
                    // order carries this manager's source.
                    OrderSource.sourceCode = getOrderSource()
                    ActivitySwitchUtils.openPayVipIfNeeded()
                }, null)).show()
            }
        } else if ("-9807005" == errorCode || "-9815001" == errorCode) {
            // For either code the rose purchase opens, with a PayExtSource only when
            // supportsPayExt returns true.
            ActivitySwitchUtils.openPayRoseWithSource(if (this.supportsPayExt()) PayExtSource.create() else null)
        }
        this.senderCallback?.onError(errorCode, errorMsg)
    }

    /**
     * Queues up to three effects in order: the sent gift, the winning gift, then the extra SVGA
     * effect. Each offer is skipped while giftQueue is null, and quantity and tryCount pass
     * unchanged into the first two.
     */
    fun handleGiftEffects(params: QYSenderParams, receiver: BaseUserInfoEntity, result: SendGiftResult, quantity: Long, tryCount: Int) {
        if (this.giftQueue != null) {
            this.giftQueue!!.offerEffect(GiftEffectParams.fromSendResult(params.gift as Gift, receiver, result, quantity, tryCount))
        }

        val winningGiftResult = result.winningGiftResult

        if (winningGiftResult != null) {
            // Fills defaults on the result object in place: effect 0 becomes the resource type
            // derived from androidEffect, and effectPostion 0 becomes 1.
            if (winningGiftResult.effect == 0) {
                winningGiftResult.effect = GiftUtils.getResourceType(winningGiftResult.androidEffect)
            }

            if (winningGiftResult.effectPostion == 0) {
                winningGiftResult.effectPostion = 1
            }

            if (this.giftQueue != null) {
                this.giftQueue!!.offerEffect(GiftEffectParams.fromSendResult(winningGiftResult, receiver, result, quantity, tryCount))
            }
        }

        val extraEffectResult = result.extraSvgaEffectResult

        if (extraEffectResult != null) {
            val effectParams = GiftEffectParams.fromExtraEffect(extraEffectResult, true)
            // The extra effect is flagged as local and isFtr before queueing.
            effectParams.isLocal = true
            effectParams.isFtr = true

            if (this.giftQueue != null) {
                this.giftQueue!!.offerEffect(effectParams)
            }
        }
    }

    private fun showComboWindow(sender: GiftSender<QYSenderParams, BaseUserInfoEntity, SendGiftResult>, QYSenderParams: QYSenderParams, receiver: BaseUserInfoEntity, sendResult: SendGiftResult) {
        val gift = QYSenderParams.gift as Gift

        // Only a combo gift sent through a ComboSender gets the window.
        if (GiftUtils.isComboGift(gift) && sender is ComboSender) {//仅连接礼物才有连送弹窗
            val context = this.context

            if (this.comboWindow == null && context != null) {
                // Created once and reused; the context is cast to Activity, so a non-Activity
                // context throws here.
                this.comboWindow = GiftComboWindow(context as Activity)
            }

            if (this.comboWindow != null) {
                // The sender is updated on every combo success, even when the window is already
                // showing.
                this.comboWindow!!.setSender(sender)
                val activity = this.context as Activity?

                if (!this.comboWindow!!.isShowing && activity != null && !activity.isDestroyed && !activity.isFinishing) {
                    val action = activity.window
                    this.comboWindow!!.showAtLocation(action.decorView, Gravity.END or Gravity.BOTTOM, 0, 0)
                    this.comboWindow!!.updateTimer(true)
                    this.comboWindow!!.resetCount()
                    // One exposure report is sent each time the window is newly shown.
                    AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(256).setAccessPointDesc("连送按钮曝光").report()
                }
            }
        }
    }
}
