/*
 * Builds and runs the gift manager for a live room, choosing its scene, gift type and receiver
 * from the current live type. The companion factory wires one manager together with a gift list
 * loader, a main combo sender, a second combo sender and an optional outside gift view. Every
 * sender it builds, including the to-all sender of the panel made on demand, uses the manager as
 * its callback, so each successful send ends in onSuccess here. That path runs the gift effects,
 * then the base handling, then a broadcast. After destroy, sendGift no longer sends anything
 * because the second sender is gone.
 */
package com.dalvebex.android.live.gift

import android.content.Context
import android.os.Bundle

import com.dalvebex.android.common.entity.BaseUserInfoEntity
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.gift_impl.BaseGiftManager
import com.dalvebex.android.gift_impl.entity.GiftList
import com.dalvebex.android.gift_impl.entity.SendGiftResult
import com.dalvebex.android.gift_impl.loader.GiftListLoaderImpl
import com.dalvebex.android.gift_impl.panel.LiveGiftDialog
import com.dalvebex.android.gift_impl.queue.AllGiftQueue
import com.dalvebex.android.gift_impl.sender.ComboSender
import com.dalvebex.android.gift_impl.sender.OrderSourceProvider
import com.dalvebex.android.gift_impl.sender.QYSenderParams
import com.dalvebex.android.gift_impl.sender.ToAllSender
import com.dalvebex.android.live.LiveConfigManager
import com.dalvebex.android.live.entity.LiveUser
import com.dalvebex.android.live.utils.MirUserManager
import com.talreren.annotation.BroadcastUtil
import com.talreren.gift.IGift
import com.talreren.gift.panel.IGiftPanel
import com.talreren.gift.panel.OutsideGiftView
import com.talreren.gift.sender.GiftSender

import kotlin.jvm.JvmStatic

class LiveGiftManager(
        context: Context,
        scene: Int,
        val roomId: Long,
        queue: AllGiftQueue?
) : BaseGiftManager(context, scene, queue),
        GiftSender.Callback<QYSenderParams, BaseUserInfoEntity, SendGiftResult> {

    override fun supportsPayExt(): Boolean {
        return true
    }

    override fun getOrderSource(): Int = 20003

    /**
     * Senders read this value through their OrderSourceProvider objects in create and createPanel
     * rather than being given it as a number.
     */
    fun getSenderOrderSource(): Int = 30002

    override fun onSuccess(sender: GiftSender<QYSenderParams, BaseUserInfoEntity, SendGiftResult>,
                           params: QYSenderParams, receiver: BaseUserInfoEntity,
                           result: SendGiftResult) {
        // Gift effects run before the base success handling. The broadcast goes out only when a
        // context is still available, and it carries the combo index as extra_source.
        handleGiftEffects(params, receiver, result, roomId, LiveType.currentType)
        super.onSuccess(sender, params, receiver, result)
        val context = getContext() ?: return
        val extraMap = Bundle()
        extraMap.putInt("extra_source", params.comboIndex)
        BroadcastUtil.sendBroadcastWithExtras(context, extraMap,
                "action_live_user_info_dialog_send_gift_success")
    }

    override fun onLoaded(gifts: GiftList) {
        super.onLoaded(gifts)
        // Copied to a local so the null check holds for the call. The outside view, if one is set,
        // gets the loaded output after the base class has handled the list.
        val outsideGiftView = outsideGiftView
        if (outsideGiftView != null) {
            outsideGiftView.onGiftChanged(gifts.output)
        }
    }

    /**
     * Holds the second combo sender made in create. It is null before create wires it and again
     * after destroy.
     */
    private var comboSender: ComboSender? = null

    fun sendGift(gift: IGift, count: Int, receiver: BaseUserInfoEntity, comboCount: Int) {
        // Sending does nothing when comboSender is null, for example after destroy. The combo
        // count is set on both the sender and the params.
        val sender = comboSender ?: return
        sender.comboIndex = comboCount
        val params = QYSenderParams(gift)
        params.count = count
        params.comboIndex = comboCount
        sender.send(params, receiver)
    }

    override fun show(count: Int) {
        // The panel is always shown with the type from getLiveGiftType. The count only decides
        // whether the click is reported and becomes its first extra, so a count of 0 shows the
        // panel without any report.
        super.show(getLiveGiftType())
        if (count > 0) {
            AccessPointReporter
                    .create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(67)
                    .setAccessPointDesc("直播间-礼物按钮点击")
                    .setExtInt1(count)
                    .setExtInt2(LiveType.currentType)
                    .report()
        }
    }

    override fun destroy() {
        super.destroy()
        // Only comboSender is released in this method, and nulling it makes later sendGift calls
        // return early.
        comboSender?.release()
        comboSender = null
    }

    fun sendGiftToUser(gift: IGift, count: Int, comboCount: Int) {
        // The receiver depends on the live type, as chosen in findTargetUser.
        val user = findTargetUser()
        sendGift(gift, count,user,comboCount)
    }

    override fun createPanel()
            : IGiftPanel<GiftList, QYSenderParams, BaseUserInfoEntity, SendGiftResult>? {
        // Without a context, no sender or dialog is built and no panel is returned.
        val context = getContext() ?: return null
        // Uses getSenderOrderSource (30002) as the order source, not the getOrderSource override
        // (20003).
        val sender = ToAllSender(roomId, "", getGiftPanelType(),
                object : OrderSourceProvider {
                    override fun getOrderSource(): Int {
                        return getSenderOrderSource()
                    }
                })
        sender.callback = this
        val dialog = LiveGiftDialog(context)
        dialog.setToAllSender(sender)
        dialog.setAnchorId(roomId)
        return dialog
    }

    override fun setGiftPanelType(panelType: Int) {
        super.setGiftPanelType(panelType)
        // If a non-null loader or sender is of another class, these casts throw
        // ClassCastException. The panel type goes to the loader as its list id and to both combo
        // senders as their quantity.
        val loader = giftListLoader as GiftListLoaderImpl?
        if (loader != null) {
            loader.setGiftListId(panelType)
        }
        val sender: ComboSender? = giftSender as ComboSender?
        sender?.setQuantity(panelType)
        comboSender?.setQuantity(panelType)
    }

    /**
     * Example: currentType 4 gives 24, and any type without a branch gives 0.
     */
    fun getLiveGiftType() = when (LiveType.currentType) {
        3 -> 22
        4 -> 24
        5 -> 20
        9 -> 32
        else -> 0
    }

    companion object {

        @JvmStatic
        fun create(context: Context, giftView: OutsideGiftView?, roomId: Long,
                   queue: AllGiftQueue?): LiveGiftManager {
            // Example: currentType 8 maps to scene 5, the same as type 4, and unlisted types map
            // to 0.
            val scene: Int = when (LiveType.currentType) {
                2 -> 7
                3 -> 4
                4, 8 -> 5
                5 -> 6
                6 -> 8
                9 -> 13
                else -> 0
            }
            val manager = LiveGiftManager(context, scene, roomId, queue)
            // This runs before the loader and senders below are attached, so comboSender is still
            // null here and does not receive the type.
            manager.setGiftPanelType(scene)
            val loader = GiftListLoaderImpl(scene)
            loader.callback = manager
            manager.giftListLoader = loader
            // The main sender reports back to the manager and asks it for the order source through
            // the provider. Its combo index starts at the live gift type.
            val sender = ComboSender(roomId, "", scene, false,
                    object : OrderSourceProvider {
                        override fun getOrderSource(): Int {
                            return manager.getSenderOrderSource()
                        }
                    })
            sender.callback = manager
            sender.comboIndex = manager.getLiveGiftType()
            manager.giftSender = sender
            // The second sender is built with the flag set to true and no order source provider.
            // It is kept in comboSender and is the one sendGift uses.
            val senderWhiteGift = ComboSender(roomId, "", scene, true, null)
            senderWhiteGift.callback = manager
            manager.comboSender = senderWhiteGift
            manager.outsideGiftView = giftView
            return manager
        }

        @JvmStatic
        fun findTargetUser(): LiveUser {
            val user = MirUserManager.getCurrentUser()
            val currentType = LiveType.currentType

            // Types 1, 2 and 9 search the user list. Type 6 with subType 1 returns the first
            // audience member. Every other case returns the current user, for example type 6 with
            // subType 0.
            if (currentType != 1
                    && currentType != 2 &&
                    currentType != 9) {
                if (currentType != 6) {
                    return user
                }
                val anchor = user
                if (LiveType.subType == 1) {
                    return MirUserManager.getFirstAudience()
                }
                return anchor
            }

            // pick the first non-anchor user of the other gender
            val gender = LiveConfigManager.getLiveUser().gender
            // Falls back to the current user when every listed user is an anchor or has the same
            // gender as the live user.
            for (u in MirUserManager.getUsers()) {
                if (!u.isAnchor && u.gender != gender) {
                    return u
                }
            }

            return user
        }
    }
}
