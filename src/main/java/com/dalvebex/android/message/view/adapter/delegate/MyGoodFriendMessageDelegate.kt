/*
 * Fills one list row for a MyGoodFriendMessage, chosen by the adapter through isForViewType and
 * bound in convert on a recycled ViewHolder. It binds the same fields as the applying row but
 * reads avatarURL. On a row tap it opens the user's profile by userId and userSid instead of a
 * chat, and it takes no extra listener.
 */
package com.dalvebex.android.message.view.adapter.delegate

import android.content.Context
import com.dalvebex.android.common.entity.ConfigFlagEntity
import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegate
import com.dalvebex.android.common.framework.adapter.base.ViewHolder
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ScreenUtils
import com.dalvebex.android.message.R
import com.dalvebex.android.message.model.bean.IMessage
import com.dalvebex.android.message.model.bean.MyGoodFriendMessage
import com.dalvebex.android.message.view.widget.MessageLabelView
import com.dalvebex.android.message.view.widget.NickNameLabelView

/**
 * Purpose 我的好友
 */
class MyGoodFriendMessageDelegate(context: Context) : ItemViewDelegate<IMessage> {
    override fun getItemLayoutId(): Int {
        return R.layout.adapter_item_my_good_friend_message
    }

    override fun isForViewType(item: IMessage, position: Int): Boolean {
        return item is MyGoodFriendMessage
    }

    override fun convert(holder: ViewHolder, entity: IMessage, position: Int) {
        if (entity is MyGoodFriendMessage) {
            val imageIcon = holder.getView<MessageLabelView>(R.id.line_ivVipLevel)
            // Clearing first stops icons from a previously bound item piling up in the reused
            // label view.
            imageIcon.clearIcons()
            val nickNameLabelView = holder.getView<NickNameLabelView>(R.id.tvTitle)
            nickNameLabelView.setNickName(entity.nickname, false, false)
            // Only one icon set is added: type 2 takes priority, and type 1 is checked only when
            // type 2 is off.
            if (ConfigFlagEntity.hasType2Enabled(entity.flagList)) {
                imageIcon.addGenderIcon(entity.grade, entity.gender)
            } else if (ConfigFlagEntity.hasType1Enabled(entity.flagList)) {
                imageIcon.addVipIcon()
            }
            holder.setText(R.id.tvAgeAndProvince, "${entity.age}·${entity.workcity}")
                .setText(R.id.tvTime, entity.timeDesc)
            // Crop size is 55dp converted to pixels, and gender goes to the loader along with the
            // URL.
            ImageLoaderUtil.loadCircleAvatar(
                holder.getView(R.id.ivIcon),
                PhotoUrlUtils.cropSquare(entity.avatarURL, ScreenUtils.dpToPx(55f)),
                entity.gender
            )
            // Set on each bind so the lambda holds the current entity's ids.
            holder.itemView.setOnClickListener {
                ActivitySwitchUtils.openOtherProfileSimple(
                    entity.userId,
                    entity.userSid,
                    6
                )
            }
        }
    }
}
