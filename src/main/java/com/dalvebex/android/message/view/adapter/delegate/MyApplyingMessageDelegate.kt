/*
 * Fills one list row for a MyApplyingMessage. The adapter picks this delegate through
 * isForViewType, inflates the layout named by getItemLayoutId, then calls convert with a recycled
 * ViewHolder. convert sets the icons, nickname, age and city, time and avatar. It then sends
 * avatar taps to the listener passed in and opens a one-to-one chat on a row tap.
 */
package com.dalvebex.android.message.view.adapter.delegate

import android.content.Context
import android.view.View
import com.dalvebex.android.common.entity.ConfigFlagEntity
import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegate
import com.dalvebex.android.common.framework.adapter.base.ViewHolder
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ScreenUtils
import com.dalvebex.android.message.R
import com.dalvebex.android.message.model.bean.IMessage
import com.dalvebex.android.message.model.bean.MyApplyingMessage
import com.dalvebex.android.message.view.widget.MessageLabelView
import com.dalvebex.android.message.view.widget.NickNameLabelView
import com.talreren.base.util.ViewsUtil

/**
 * Purpose 我申请
 */
class MyApplyingMessageDelegate(context: Context, private val listener: MyApplyingClickListener) :
    ItemViewDelegate<IMessage> {
    override fun getItemLayoutId() = R.layout.adapter_item_my_applying_message

    override fun isForViewType(item: IMessage, position: Int) = item is MyApplyingMessage

    override fun convert(holder: ViewHolder, entity: IMessage, position: Int) {
        if (entity is MyApplyingMessage) {
            val imageIcon: MessageLabelView = holder.getView(R.id.line_ivVipLevel)
            // Rows are recycled, so icons left from the previous item must be cleared first.
            imageIcon.clearIcons()
            // Type 2 wins over type 1: it shows the grade and gender icon, type 1 alone shows the
            // VIP icon, and neither leaves the label empty.
            if (ConfigFlagEntity.hasType2Enabled(entity.flagList)) {
                imageIcon.addGenderIcon(entity.grade, entity.gender)
            } else if (ConfigFlagEntity.hasType1Enabled(entity.flagList)) {
                imageIcon.addVipIcon()
            }

            val nickNameLabelView: NickNameLabelView = holder.getView(R.id.tvTitle)
            val coupleLabel = entity.coupleInfo
            nickNameLabelView.setNickName(entity.nickname, false, false)
            // Age 28 with workcity Chengdu shows as 28·Chengdu.
            holder.setText(R.id.tvAgeAndProvince, "${entity.age}·${entity.workcity}")
                .setText(R.id.tvTime, entity.timeDesc)
            // The avatar URL is cropped to a 55dp square, converted to pixels.
            ImageLoaderUtil.loadCircleAvatar(
                holder.getView(R.id.ivIcon),
                PhotoUrlUtils.cropSquare(entity.avatar, ScreenUtils.dpToPx(55f)),
                entity.gender
            )
            // Reset on every bind so the click captures this entity rather than the one the view
            // held before.
            ViewsUtil.setThrottledClickListener(holder.getView<View>(R.id.ivIcon), View.OnClickListener {
                listener?.onApplyingClick(entity)
            })
            holder.itemView.setOnClickListener {
                ActivitySwitchUtils.openP2PChat(
                    entity.userId,
                    6,
                    entity.avatar,
                    entity.nickname
                )
            }
        }
    }


    interface MyApplyingClickListener {
        fun onApplyingClick(applyingMessage: MyApplyingMessage)
    }
}
