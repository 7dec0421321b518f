/*
 * Builds gift managers for one-to-one and group chats, each wired to its own gift list loader,
 * combo sender and gift panel dialog. The two factory methods construct the manager and set its
 * panel type. They attach a GiftListLoaderImpl that calls back into the manager, and install a
 * ComboSender whose callback is also the manager, so send results come back through onSuccess. The
 * sender asks for its order source through an OrderSourceProvider that reads getSourceType, and
 * that value, like the dialog chosen in createPanel, depends only on the isGroupChat flag.
 */
package com.dalvebex.android.message.gift

import android.content.Context
import com.dalvebex.android.common.entity.BaseUserInfoEntity
import com.dalvebex.android.gift_impl.BaseGiftManager
import com.dalvebex.android.gift_impl.entity.GiftList
import com.dalvebex.android.gift_impl.entity.SendGiftResult
import com.dalvebex.android.gift_impl.loader.GiftListLoaderImpl
import com.dalvebex.android.gift_impl.panel.MessageGroupChatGiftDialog
import com.dalvebex.android.gift_impl.panel.MessageP2PChatGiftDialog
import com.dalvebex.android.gift_impl.queue.AllGiftQueue
import com.dalvebex.android.gift_impl.sender.ComboSender
import com.dalvebex.android.gift_impl.sender.OrderSourceProvider
import com.dalvebex.android.gift_impl.sender.QYSenderParams
import com.talreren.gift.panel.IGiftPanel
import com.talreren.gift.sender.GiftSender

/**
 * Gift manager for message chats that also serves as the sender callback, so a successful send
 * reaches onSuccess here before the base class handles it.
 */
class MessageGiftManager(context: Context,
                         scene: Int,
                         groupID: String,
                         private val isGroupChat: Boolean,
                         queue: AllGiftQueue?) :
        BaseGiftManager(context, scene, queue), GiftSender.Callback<QYSenderParams, BaseUserInfoEntity, SendGiftResult> {

    companion object {

        /**
         * Creates the one-to-one variant: scene, panel type and loader all use 2, the sender gets
         * an empty group ID and comboIndex 18, and isGroupChat is false.
         */
        @JvmStatic
        fun createForP2PChat(context: Context, queue: AllGiftQueue?): MessageGiftManager {
            val manager = MessageGiftManager(context, 2, "", false, queue)
            manager.giftPanelType = 2
            val giftListLoader = GiftListLoaderImpl(2)
            // The loader and sender are given the manager as callback before it is returned, so
            // callers receive a fully wired manager.
            giftListLoader.setCallback(manager)
            manager.giftListLoader = giftListLoader
            val giftSender: GiftSender<QYSenderParams, BaseUserInfoEntity, SendGiftResult> =
                    ComboSender(0, "", 2, false,
                            object :OrderSourceProvider {
                                // Read each time the sender asks rather than at build time; for
                                // this variant isGroupChat is false, so it returns 10032.
                                override fun getOrderSource(): Int {
                                    return manager.getSourceType()
                                }
                            }
                    )
            giftSender.callback = manager
            giftSender.comboIndex = 18
            manager.setGiftSender(giftSender)
            return manager
        }

        /**
         * Group variant: the same steps as createForP2PChat, but 3 is used for scene, panel type
         * and loader, the given groupID goes to the sender, comboIndex is 17, and isGroupChat is
         * true, so getSourceType yields 10034.
         */
        @JvmStatic
        fun createForGroupChat(context: Context, groupID: String, queue: AllGiftQueue?): MessageGiftManager {
            val manager = MessageGiftManager(context, 3, groupID, true, queue)
            manager.giftPanelType = 3
            val giftListLoader = GiftListLoaderImpl(3)
            giftListLoader.setCallback(manager)
            manager.giftListLoader = giftListLoader
            val giftSender: GiftSender<QYSenderParams, BaseUserInfoEntity, SendGiftResult> =
                    ComboSender(0, groupID, 3, false,
                            object: OrderSourceProvider {
                                override fun getOrderSource(): Int {
                                    return manager.getSourceType()
                                }

                            })
            giftSender.callback = manager
            giftSender.comboIndex = 17
            manager.setGiftSender(giftSender)
            return manager
        }
    }

    /**
     * Fixed value for both chat kinds, separate from the value the sender gets through the
     * OrderSourceProvider.
     */
    public override fun getOrderSource(): Int {
        return 20012
    }

    private fun getSourceType(): Int {
        return if (isGroupChat) {
            10034
        } else {
            10032
        }
    }

    override fun onSuccess(sender: GiftSender<QYSenderParams, BaseUserInfoEntity, SendGiftResult>,
            params: QYSenderParams,
            receiver: BaseUserInfoEntity,
            result: SendGiftResult) {
        // Gift effects run first, with zero for the last two arguments, and then the base class
        // finishes its own success handling.
        handleGiftEffects(params, receiver, result, 0L, 0)
        super.onSuccess(sender, params, receiver, result)
    }

    /**
     * Returns null when no context is available, so callers must cope with a missing panel;
     * otherwise the dialog class matches the chat kind.
     */
    override fun createPanel(): IGiftPanel<GiftList, QYSenderParams, BaseUserInfoEntity, SendGiftResult>? {
        val context = getContext()
        if (context != null) {
            return if (isGroupChat) {
                MessageGroupChatGiftDialog(context)
            } else {
                MessageP2PChatGiftDialog(context)
            }
        }
        return null
    }
}
