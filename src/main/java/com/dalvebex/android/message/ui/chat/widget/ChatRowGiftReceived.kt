/*
 * Chat row for a received gift message. bindContent lets the base class bind the shared parts,
 * then fills the caption, the gift name with its count and the gift icon. When the current account
 * is the gift's receiver, it also shows a send-back control. That control opens the chat
 * activity's gift panel, addressed to the sender. Group chats use a separate layout.
 */
package com.dalvebex.android.message.ui.chat.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalvebex.android.common.entity.BaseUserInfoEntity
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.message.R
import com.dalvebex.android.message.ui.chat.base.BaseChatActivity
import com.talreren.base.util.DensityUtils
import org.jetbrains.anko.sdk27.coroutines.onClick

class ChatRowGiftReceived(context: Context, isGroup: Boolean) : BaseUserChatRowReceived(context, isGroup) {

    /**
     * 90dp in pixels, computed lazily on first use for cropping the gift icon.
     */
    private val dp90 by lazy {
        DensityUtils.dp2px(context, 90F)
    }

    override fun bindContent() {
        super.bindContent()
        chatEntity?.apply {
            chatGiftContentEntity?.run {
                findViewById<TextView>(R.id.tv_receiver).text = if (isGroup) {
                    "送@" + receiveNickname
                } else {
                    "赠送"
                }
                // For example, giftName "Rose" with num 3 shows "Rosex3".
                findViewById<TextView>(R.id.tv_gift_name).text = giftName + "x" + num
                findViewById<ImageView>(R.id.iv_gift_image).run {
                    // Prefers the dynamic middle icon and falls back to imageURL when giftDynamics
                    // or its iconMiddle is null.
                    ImageLoaderUtil.loadImage(this, PhotoUrlUtils.cropSquare(giftDynamics?.iconMiddle
                            ?: imageURL, dp90))
                }
                if (receiveId == AccountManager.getInstance().userId) {
                    findViewById<View>(R.id.line_status).visibility = View.VISIBLE
                    findViewById<View>(R.id.tv_send_back).run {
                        visibility = View.VISIBLE
                    }
                    // Builds a minimal user entity from the sender fields, turning a null senderId
                    // into 0. Nothing happens when the context is not a BaseChatActivity.
                    findViewById<View>(R.id.tv_send_back).onClick {
                        val entity = BaseUserInfoEntity()
                        entity.avatarURL = sendAvatar
                        entity.userId = senderId?: 0
                        entity.nickname = sendNickname
                        (context as? BaseChatActivity)?.showGiftPanel(entity)
                    }
                } else {
                    // Both controls are hidden explicitly, so the visible state never depends on
                    // an earlier bind.
                    findViewById<View>(R.id.line_status).visibility = View.GONE
                    findViewById<View>(R.id.tv_send_back).visibility = View.GONE
                }
            }
        }
    }

    override fun getLayoutId(): Int = if (isGroup) {
        R.layout.email_chat_row_gift_received_group
    } else {
        R.layout.email_chat_row_gift_received
    }
}
