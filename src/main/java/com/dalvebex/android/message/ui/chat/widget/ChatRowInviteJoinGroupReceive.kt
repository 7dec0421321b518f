/*
 * Renders a received group-invite card in a chat in one of three states: already joined, still
 * valid, or expired. bindContent fills in the title, avatar, name and description, and saves the
 * avatar's original bottom margin once. It then calls one state method, which sets visibility,
 * margins and status text. Only the valid state shows the join button; its click asks the message
 * provider to join and reports a statistics point. Clicking anywhere on the row opens the group
 * profile.
 */
package com.dalvebex.android.message.ui.chat.widget

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.message.R
import com.dalvebex.android.message.provider.MessageProvider
import com.dalvebex.android.message.ui.chat.entity.InviteJoinGroupContentEntity
import com.dalvebex.android.message.ui.chat.p2p.activity.P2PChatActivity
import com.talreren.base.util.DensityUtils

import kotlinx.android.synthetic.main.email_chat_row_invite_join_group_received.view.*

import org.jetbrains.anko.textColorResource

/**
 * 邀请入群 接收方
 * 接收方内容看到的内容是不一样的（取决于是否会加入了该群 还有 是否已过期）
 */
class ChatRowInviteJoinGroupReceive(context: Context, isGroup: Boolean):BaseUserChatRowView(context, isGroup) {

    /**
     * Pixel sizes are converted lazily on first use because they need the context. dp45 is used
     * both as the avatar crop size and as the joined-state status height.
     */
    private val dp45 by lazy { DensityUtils.dp2px(context, 45F) }
    private val dp57 by lazy { DensityUtils.dp2px(context, 57F) }
    private val dp18 by lazy { DensityUtils.dp2px(context, 18F) }
    private val dp12 by lazy { DensityUtils.dp2px(context, 12F) }
    // Avatar bottom margin as inflated from the layout, kept so the valid state can restore it.
    private var avatarBottomMargin: Int? = null

    override fun bindContent() {
        // With no invite entity, the row keeps whatever it showed from its previous bind,
        // listeners included.
        val inviteJoinGroupContentEntity = chatEntity?.inviteJoinGroupContentEntity ?: return
        tv_title.text = inviteJoinGroupContentEntity.title
        ImageLoaderUtil.loadCircleAvatar(
            iv_group_avatar,
            PhotoUrlUtils.cropSquare(
                inviteJoinGroupContentEntity.groupAvatar, dp45
            ), inviteJoinGroupContentEntity.groupGender
        )
        tv_group_name.text = inviteJoinGroupContentEntity.groupName
        tv_group_desc.text = inviteJoinGroupContentEntity.groupDes
        // Read only on the first bind, before any state method has overwritten the margin, so it
        // holds the value from the inflated layout.
        if (avatarBottomMargin == null) {
            avatarBottomMargin = (iv_group_avatar.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        }
        // Joined takes priority: a group already joined shows the joined state even if the invite
        // has expired.
        if (inviteJoinGroupContentEntity.hadJoinGroup) {
            // 已经加入该群
            showJoinedUI()
        } else if (isInviteExpired()) {
            // 群邀请没有过期
            showValidUI(inviteJoinGroupContentEntity)
        } else {
            // 群邀请过期
            showInvalidUI()
        }

        // The row click is set in every state, including expired. It passes the group id as a
        // string, with the source value 5.
        setOnClickListener {
            ActivitySwitchUtils.openGroupProfile(
                inviteJoinGroupContentEntity.groupId.toString(),
                5
            )
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.email_chat_row_invite_join_group_received
    }

    // 返回 true 表示邀请仍在有效期内
    fun isInviteExpired() : Boolean {
        return chatEntity.run {
            // Expiry is the message timestamp plus expireHour converted to milliseconds. For
            // example, expireHour 24 adds 86,400,000 ms, so the invite stays valid until one day
            // after it was sent.
            val expireTime = this.timestamp + this.inviteJoinGroupContentEntity.expireHour * 60 * 60 * 1000
            System.currentTimeMillis() < expireTime
        }
    }

    // 邀请有效
    fun showValidUI(entity: InviteJoinGroupContentEntity) {

        tv_title.visibility = View.VISIBLE
        line_title.visibility=View.VISIBLE
        btn_join.visibility=View.VISIBLE
        line_status.visibility = View.GONE
        tv_status.visibility = View.GONE
        // The other two states overwrite this margin on the same view, so rebinding into the valid
        // state puts the saved value back.
        avatarBottomMargin?.let { (iv_group_avatar.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = it }
        if (AccountManager.getInstance().isMale) {
            val spannable = SpannableString(
                context.getString(
                    R.string.join_group_male,
                    AccountManager.getInstance().joinGroupCost
                )
            )
            val colorSpan = ForegroundColorSpan(Color.parseColor("#99ffffff"))
            // The span runs from index 4 to the end. The first four characters of the formatted
            // string keep the button's own text color, and the rest is tinted.
            spannable.setSpan(colorSpan,4 , spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            btn_join.text = spannable
        } else {
            btn_join.setText(R.string.join_group_female)
        }

        btn_join.clickWithTrigger {
            // If the provider lookup returns null, no join request is sent, but the click is still
            // reported below.
            val messageProvider = RouterManager.getProvider("/module_message/provider/MessageProvider") as? MessageProvider
            messageProvider?.run {
                // The context is passed only when it is a P2PChatActivity; otherwise null is
                // passed.
                joinGroupInternal(entity.groupId.toString(), 1, context as? P2PChatActivity, object:
                    ZANetworkCallback<ZAResponse<ZAResponse.Data?>>(){
                    override fun onSuccess(response: ZAResponse<ZAResponse.Data?>) {
                        // Only a successful join notifies the listener. It receives a copy of the
                        // entity rather than the bound instance.
                        listener?.onInviteJoinGroup(entity.copy())
                    }
                },false)
            }


            //男性数据埋点  加入群组（11玫瑰）（通过类型区分）
            if (AccountManager.getInstance().isMale){
                // The access point follows the same gender check as the button text: 164 for male
                // accounts, 165 otherwise.
                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(164)
                    .setAccessPointDesc("邀请入群卡片—“加入群组（11玫瑰）”按钮点击")
                    .report()
            }else{
                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(165)
                    .setAccessPointDesc("邀请入群卡片—“加入群组”按钮点击")
                    .report()
            }


        }

    }

    //邀请过期
    fun showInvalidUI() {
        // The expired state keeps the title and replaces the button with a grey status line. It
        // uses an 18dp avatar margin and a 57dp status height.
        tv_title.visibility = View.VISIBLE
        line_title.visibility=View.VISIBLE
        btn_join.visibility=View.GONE
        line_status.visibility = View.VISIBLE
        tv_status.visibility = View.VISIBLE
        (iv_group_avatar.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = dp18
        tv_status.height = dp57
        tv_status.setText(R.string.group_join_invite_invalid)
        tv_status.textColorResource = R.color.color_999999
    }

    //已加入本群
    fun showJoinedUI() {
        // The joined state also hides the title, so the card is shorter. It uses a 12dp avatar
        // margin and a 45dp status height, with black text.
        tv_title.visibility = View.GONE
        line_title.visibility=View.GONE
        btn_join.visibility=View.GONE
        line_status.visibility = View.VISIBLE
        tv_status.visibility = View.VISIBLE
        (iv_group_avatar.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = dp12
        tv_status.height = dp45
        tv_status.setText(R.string.has_join_group)
        tv_status.textColorResource = R.color.black
    }

}
