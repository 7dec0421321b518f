/*
 * Binds the group owner's row in the member list. Only OwnerUserEntity items match. convert fills
 * the name, avatar, a plain-text age and city line and a gender icon, and a tap opens the owner's
 * profile. The row has no remove control, and the constructor's context is not kept.
 */
package com.dalvebex.android.message.view.adapter.delegate

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegate
import com.dalvebex.android.common.framework.adapter.base.ViewHolder
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ScreenUtils
import com.dalvebex.android.message.R
import com.dalvebex.android.message.model.bean.IGroupMemberMessage
import com.dalvebex.android.message.model.bean.OwnerUserEntity

/**
 * 群主
 */
class GroupOwnerItemViewDelegate(context: Context) : ItemViewDelegate<IGroupMemberMessage> {

    override fun isForViewType(item: IGroupMemberMessage, position: Int) = item is OwnerUserEntity

    override fun getItemLayoutId(): Int = R.layout.adapter_item_owner_group_delegate

    override fun convert(holder: ViewHolder, t: IGroupMemberMessage, position: Int) {
        if (t is OwnerUserEntity) {
            holder.setText(R.id.tvName, t.nickname)
            ImageLoaderUtil.loadAvatar(
                holder.getView<ImageView>(R.id.ivAvathor),
                PhotoUrlUtils.cropSquare(t.avatar, ScreenUtils.dpToPx(55f))
            )
            // Unlike the member row, the age and its separator are always written, even for age 0,
            // and the city is added only when non-empty. For example, age 30 with no city gives
            // "30 I ".
            var sb = StringBuilder()
            sb.append("${t.age}").append(" I ")
            if (!TextUtils.isEmpty(t.workcityStr)) {
                sb.append(t.workcityStr)
            }
            holder.setText(R.id.tvDes, sb.toString())
            // Gender 0 shows the male icon, and every other value shows the female one.
            if (t.gender == 0) {
                holder.setImageRes(R.id.ivSex, R.drawable.icon_male)
            } else {
                holder.setImageRes(R.id.ivSex, R.drawable.icon_female)
            }

            holder.itemView.setOnClickListener {
                ActivitySwitchUtils.openOtherProfileSimple(
                    t.userId,
                    t.userSid,
                    8
                )
            }
        }
    }

}
