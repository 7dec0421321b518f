/*
 * Shows a chat notification as a time line above its text. Every constructor ends in the
 * three-argument one, which inflates the layout into this LinearLayout. setData then fills the row
 * from a ChatEntity.
 */
package com.dalvebex.android.message.ui.chat.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dalvebex.android.common.utils.ZADateUtils
import com.dalvebex.android.message.R
import com.dalvebex.android.message.ui.chat.entity.ChatEntity
import kotlinx.android.synthetic.main.email_chat_row_notification.view.*

class ChatRowNotification : LinearLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context,
        attributeSet,
        0
    )

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        View.inflate(getContext(), R.layout.email_chat_row_notification, this)
        setPadding(
            resources.getDimensionPixelSize(R.dimen.message_chat_item_padding_horizontal),
            0,
            resources.getDimensionPixelSize(R.dimen.message_chat_item_padding_horizontal),
            0
        )
        orientation = VERTICAL
    }

    fun setData(entity: ChatEntity) {
        // A zero timestamp with a non-empty sendTime shows sendTime as given. Otherwise the
        // timestamp is formatted, even when it is 0 and sendTime is empty or null.
        if (entity.timestamp == 0L && !TextUtils.isEmpty(entity.sendTime)) {
            tv_chat_row_notification_time.text = entity.sendTime
        } else {
            tv_chat_row_notification_time.text = ZADateUtils.formatDateTime(entity.timestamp)
        }
        // Exactly one space hides the time. With timestamp 0 and sendTime " ", the text is set
        // first and then hidden.
        if (" " == entity.sendTime) {
            tv_chat_row_notification_time.visibility = View.GONE
        } else {
            tv_chat_row_notification_time.visibility = View.VISIBLE
        }
        tv_chat_row_notification.text = entity.content
    }
}
