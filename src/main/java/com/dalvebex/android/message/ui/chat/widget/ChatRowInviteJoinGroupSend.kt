/*
 * Renders a sent group-invitation message showing the group's avatar, name and description.
 * bindContent fills these shared fields, then picks the joined layout (through showJoinedState) or
 * the not-joined layout, whose status line depends on the invitation's valid hours. Finally it
 * makes the whole row open the group's profile. Both branches set every view they toggle, so the
 * result doesn't depend on an earlier bind of the same view.
 */
package com.dalvebex.android.message.ui.chat.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.message.R
import com.talreren.base.util.DensityUtils
import kotlinx.android.synthetic.main.email_chat_row_invite_join_group_send.view.*
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource

class ChatRowInviteJoinGroupSend(
    context: Context,
    showDate: Boolean
) : BaseUserChatRowSend(context, showDate) {

    /**
     * Computed from the context once, on first use, and reused by every later bind.
     */
    private val dp45 by lazy { DensityUtils.dp2px(context, 45f) }
    private val dp50 by lazy { DensityUtils.dp2px(context, 50f) }
    private val dp12 by lazy { DensityUtils.dp2px(context, 12f) }

    override fun getLayoutId(): Int {
        return R.layout.email_chat_row_invite_join_group_send
    }

    /**
     * Hands the current entity to the listener; nothing happens when no listener is set.
     */
    override fun onResendClick() {
        listener?.onMessageResend(chatEntity)
    }

    override fun bindContent() {
        super.bindContent()
        // Without an entity or invite content, nothing below runs, so these views keep whatever
        // they showed before.
        val entity = chatEntity ?: return
        val content = entity.inviteJoinGroupContentEntity ?: return

        tv_title.text = content.title
        ImageLoaderUtil.loadCircleAvatar(
            iv_group_avatar,
            PhotoUrlUtils.cropSquare(content.groupAvatar, dp45),
            content.groupGender
        )
        tv_group_name.text = content.groupName
        tv_group_desc.text = content.groupDes
        if (content.hadJoinGroup) {
            showJoinedState()
        } else {
            tv_title.visibility = View.VISIBLE
            line_title.visibility = View.VISIBLE
            btn_join.visibility = View.GONE
            (iv_group_avatar.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
            // While still within the valid hours, the status line is hidden; once they have
            // passed, it shows the invalid-invitation text in grey at 50dp.
            if (isInviteExpired()) {
                line_status.visibility = View.GONE
                tv_status.visibility = View.GONE
            } else {
                line_status.visibility = View.VISIBLE
                tv_status.visibility = View.VISIBLE
                tv_status.height = dp50
                tv_status.textResource = R.string.group_join_invite_invalid
                tv_status.textColorResource = R.color.color_999999
            }
        }
        setOnClickListener {
            ActivitySwitchUtils.openGroupProfile(content.groupId.toString(), 5)
        }
    }

    // True while the message is still within the invitation's valid hours
    private fun isInviteExpired(): Boolean {
        val entity = chatEntity
        // Example: expireHour 24 adds 24 × 3,600,000 = 86,400,000 ms to the message timestamp.
        val expiredTime = entity.timestamp + entity.inviteJoinGroupContentEntity.expireHour * 60 * 60 * 1000
        return expiredTime > System.currentTimeMillis()
    }

    private fun showJoinedState() {
        tv_title.visibility = View.GONE
        line_title.visibility = View.GONE
        btn_join.visibility = View.GONE
        line_status.visibility = View.VISIBLE
        tv_status.visibility = View.VISIBLE
        (iv_group_avatar.layoutParams as ViewGroup.MarginLayoutParams).apply {
            bottomMargin = dp12
        }
        // The joined status row is 45dp tall, against 50dp for the invalid-invitation row.
        tv_status.height = dp45
        tv_status.textResource = R.string.has_join_group
        tv_status.textColorResource = R.color.black
    }
}
