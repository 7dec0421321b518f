/*
 * Fills one list row for a RecentVistorMessage, selected by isForViewType and bound in convert. It
 * sets the age and city text, time, avatar, label icons and nickname on the recycled ViewHolder,
 * and a row tap opens the visitor's profile. Unlike the friend row, the label view here has id
 * line_image and the profile call passes code 4.
 */
package com.dalvebex.android.message.view.adapter.delegate

import com.dalvebex.android.common.entity.ConfigFlagEntity
import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegate
import com.dalvebex.android.common.framework.adapter.base.ViewHolder
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ScreenUtils
import com.dalvebex.android.message.R
import com.dalvebex.android.message.model.bean.IMessage
import com.dalvebex.android.message.model.bean.RecentVistorMessage
import com.dalvebex.android.message.view.widget.MessageLabelView
import com.dalvebex.android.message.view.widget.NickNameLabelView

/**
 * Purpose 最近访客
 */
class RecentVisitorMessageDelegate : ItemViewDelegate<IMessage> {
    override fun getItemLayoutId(): Int {
        return R.layout.adapter_item_recent_visitor_message
    }

    override fun isForViewType(item: IMessage, position: Int): Boolean {
        return item is RecentVistorMessage
    }

    override fun convert(holder: ViewHolder, entity: IMessage, position: Int) {
        if (entity is RecentVistorMessage) {
            // setText returns the holder, so the time text chains on; age 30 and workcity Wuhan
            // give 30·Wuhan.
            holder.setText(R.id.tvAgeAndProvince, "${entity.age}·${entity.workcity}")
                .setText(R.id.tvTime, entity.timeDesc)
            ImageLoaderUtil.loadCircleAvatar(
                holder.getView(R.id.ivIcon),
                PhotoUrlUtils.cropSquare(entity.avatarURL, ScreenUtils.dpToPx(55f)),
                entity.gender
            )
            val imageIcon = holder.getView<MessageLabelView>(R.id.line_image)
            // Clear before adding, since the view may still carry icons from another row.
            imageIcon.clearIcons()
            // A type 2 flag shows the grade and gender icon; type 1 is only consulted when type 2
            // is off; with neither, no icon is added.
            if (ConfigFlagEntity.hasType2Enabled(entity.flagList)) {
                imageIcon.addGenderIcon(entity.grade, entity.gender)
            } else if (ConfigFlagEntity.hasType1Enabled(entity.flagList)) {
                imageIcon.addVipIcon()
            }
            val nickNameLabelView = holder.getView<NickNameLabelView>(R.id.tvTitle)
            nickNameLabelView.setNickName(entity.nickname, false, false)
            holder.itemView.setOnClickListener {
                ActivitySwitchUtils.openOtherProfileSimple(
                    entity.userId,
                    entity.userSid,
                    4
                )
            }
        }
    }
}
