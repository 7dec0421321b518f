/*
 * Runs a gift panel for a guard ranking page shown in a WebView, tracking how many roses remain
 * and reacting to each successful send. The companion `create` wires one AllGiftQueue, a
 * GiftListLoaderImpl and a ComboSender to a new manager, and keeps the WebView only weakly. After
 * a send succeeds, `onSuccess` plays the gift effects and lowers the balance. When that send uses
 * up the last roses, it also queues a neon-sign effect built from the marquee presenter's data. It
 * then tells the page through a JavaScript bridge call and sends a broadcast. `show` asks the
 * presenter for marquee data for the current receiver, which `buildEffectParams` reads later.
 */
package com.dalvebex.android.gift_impl.h5

import android.content.Context
import android.text.TextUtils
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.entity.BaseUserInfoEntity
import com.dalvebex.android.gift_impl.BaseGiftManager
import com.dalvebex.android.gift_impl.entity.Gift
import com.dalvebex.android.gift_impl.entity.GiftList
import com.dalvebex.android.gift_impl.entity.SendGiftResult
import com.dalvebex.android.gift_impl.loader.GiftListLoaderImpl
import com.dalvebex.android.gift_impl.panel.GuardRankGiftDialog
import com.dalvebex.android.gift_impl.queue.AllGiftQueue
import com.dalvebex.android.gift_impl.queue.GiftEffectParams
import com.dalvebex.android.gift_impl.queue.MarqueeInfo
import com.dalvebex.android.gift_impl.sender.ComboSender
import com.dalvebex.android.gift_impl.sender.OrderSourceProvider
import com.dalvebex.android.gift_impl.sender.QYSenderParams
import com.dalvebex.android.gift_impl.widget.GiftEffectLayout2
import com.tencent.smtt.sdk.WebView
import com.talreren.annotation.BroadcastUtil
import com.talreren.gift.panel.IGiftPanel
import com.talreren.gift.sender.GiftSender
import com.talreren.im.utils.JsonUtils
import org.json.JSONObject
import java.lang.ref.WeakReference
import kotlin.math.max

class GuardRankGiftManager(context: Context, giftPanelType: Int, queue: AllGiftQueue?) :
    BaseGiftManager(context, giftPanelType, queue) {

    /**
     * Set through updateRemainingRoses; the values onSuccess stores are clamped at zero.
     */
    private var roseBalance = 0//剩余玫瑰数量

    /**
     * Weak, so this manager does not keep the page alive; it is null until create sets it and
     * again after destroy.
     */
    private var webViewRef: WeakReference<WebView?>? = null

    /**
     * Built on first use, which is show or buildEffectParams.
     */
    private val mGuardMarqueePresenter by lazy {
        GuardMarqueePresenter()
    }

    override fun onSuccess(sender: GiftSender<QYSenderParams, BaseUserInfoEntity, SendGiftResult>, params: QYSenderParams, receiver: BaseUserInfoEntity, result: SendGiftResult) {
        handleGiftEffects(params, receiver, result, 0L, 0)
        // The roses this send costs: the gift's per-unit roseNum times the count; the cast expects
        // params.gift to be a Gift.
        val roseNum = (params.gift as Gift).roseNum * params.count
        // For example, a balance of 5 and a send of 3 gifts at 2 roses gives max(5 - 6, 0) = 0.
        // The balance was positive, so the effect is queued and the balance becomes 0; a later
        // send with balance 0 queues nothing.
        val diffNum = max(roseBalance - roseNum, 0)
        if (roseBalance > 0 && diffNum <= 0) {
            // Null when the presenter has no neon sign yet, in which case nothing is queued.
            buildEffectParams()?.let {
                giftQueue?.offerEffect(it)
            }
        }
        updateRemainingRoses(diffNum)
        super.onSuccess(sender, params, receiver, result)

        // Skipped when the WebView has been collected or destroy has cleared the reference; the
        // event name is already quoted so it reaches the bridge as a JS string.
        webViewRef?.get()?.let {
            val eventName = "'event.refreshGuardData'"
            val eventParams = "{}"
            it.loadUrl(String.format("javascript:ZAJsBridge(%s, %s);", eventName, eventParams))
        }
        BroadcastUtil.sendBroadcast(BaseApplication.getAppContext(), "guard_rank_send_gift_success")
    }

    fun updateRemainingRoses(roses: Int) {
        roseBalance = roses
        (panel as GuardRankGiftDialog?)?.setRoseDiffNum(roses)
    }

    override fun destroy() {
        super.destroy()
        webViewRef = null
    }

    override fun getOrderSource() = 20008

    /**
     * Not an override; the ComboSender built in create reads its order source from this through an
     * OrderSourceProvider.
     */
    fun getOrderSourceId() = 10062

    override fun show(status: Int) {
        super.show(status)
        // The marquee request needs a receiver id, so nothing is fetched before a receiver is set.
        if (receiver != null) {
            mGuardMarqueePresenter
                .requestGuardMarquee(receiver!!.userId)
        }
    }

    override fun createPanel(): IGiftPanel<GiftList, QYSenderParams, BaseUserInfoEntity, SendGiftResult>? {
        // No panel is made when the context is gone.
        return context?.let { GuardRankGiftDialog(it) }
    }

    /**
     * Returns null unless the presenter's guardMarqueeInfo carries a neonSign. It builds a flagged
     * effect gift whose sender and receiver fields are copied from that sign. The marquee is
     * parsed from the sign's own JSON string only when that string is non-empty.
     */
    fun buildEffectParams(): GiftEffectParams? {
        var params: GiftEffectParams? = null
        mGuardMarqueePresenter.guardMarqueeInfo?.neonSign?.let {
            params = GiftEffectParams()
            val gift = Gift()
            gift.effect = -3
            params?.gift = gift
            val neon = it.neonSign
            if (!TextUtils.isEmpty(neon)) {
                val marquee = JsonUtils.fromJson<MarqueeInfo>(neon, MarqueeInfo::class.java)
                params?.marquee = marquee
                params?.coordinates = intArrayOf(8)
            }
            params?.apply {
                isEffectGift = true
                senderId = it.fromUserId.toLong()
                senderSid = it.fromUserSid
                senderName = it.fromNickname
                senderAvatar = it.fromAvatar
                senderGender = it.fromGender
                receiverId = it.receiverId.toLong()
                receiverSid = it.receiverSid
                receiverName = it.receiverNickname
                receiverAvatar = it.receiverAvatar
                receiverGender = it.receiverGender
                isFtr = true
            }
        }
        return params
    }

    /**
     * Hands page data to the dialog; does nothing when no panel exists.
     */
    fun refreshGuardData(params: JSONObject) {
        (panel as GuardRankGiftDialog?)?.bindParams(params)
    }

    companion object {
        /**
         * The loader and the sender both report back to the same manager, so their results arrive
         * through its callbacks. Panel type 10 is passed to the constructor and set again, and the
         * loader uses list id 10.
         */
        fun create(context: Context, userId: Long, giftEffectLayout2: GiftEffectLayout2, webView: WebView?): GuardRankGiftManager {
            val queue = AllGiftQueue(giftEffectLayout2, null)
            val manager = GuardRankGiftManager(context, 10, queue)
            manager.giftPanelType = 10
            val loader = GiftListLoaderImpl(10)
            loader.callback = manager
            manager.giftListLoader = loader
            val sender = ComboSender(userId, "", 10, false, object : OrderSourceProvider {
                override fun getOrderSource() = manager.getOrderSourceId()
            })
            sender.callback = manager
            sender.comboIndex = 28
            manager.giftSender = sender
            manager.webViewRef = WeakReference(webView)
            return manager
        }
    }


}
