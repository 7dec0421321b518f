/*
 * Chat row for a sent gift message, matching the received row but without the send-back control.
 * After the base binding, it shows "送@" plus the receiver in groups, the gift name with its count,
 * and the icon cropped to 90dp. The icon prefers the dynamic middle image over the static URL.
 */
package com.dalvebex.android.message.ui.chat.widget

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.message.R
import com.talreren.base.util.DensityUtils

class ChatRowGiftSend(context: Context, isGroup: Boolean) : BaseUserChatRowSend(context, isGroup) {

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
                findViewById<TextView>(R.id.tv_gift_name).text = giftName + "x" + num
                findViewById<ImageView>(R.id.iv_gift_image).run {
                    ImageLoaderUtil.loadImage(this, PhotoUrlUtils.cropSquare(giftDynamics?.iconMiddle
                            ?: imageURL, dp90))
                }
            }
        }
    }

    override fun getLayoutId(): Int = if (isGroup) {
        R.layout.email_chat_row_gift_send_group
    } else {
        R.layout.email_chat_row_gift_send
    }

    /**
     * The body is empty, so a resend action on a gift row does nothing.
     */
    override fun onResendClick() {}
}
