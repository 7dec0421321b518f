/*
 * Binds a recommended-group row using the same layout as joined groups. Only RecommendGroupMessage
 * items match. convert fills the city, name, owner, member count and intro and loads the avatar. A
 * tap opens the group's profile page instead of its chat. Unlike the joined-group row, it writes
 * no unread count.
 */
package com.dalvebex.android.message.view.adapter.delegate

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegate
import com.dalvebex.android.common.framework.adapter.base.ViewHolder
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ScreenUtils
import com.dalvebex.android.message.R
import com.dalvebex.android.message.model.bean.IGroupMessage
import com.dalvebex.android.message.model.bean.RecommendGroupMessage
import com.talreren.base.util.ViewsUtil

/**
 * 推荐的群聊
 */
class GroupRecommendItemViewDelegate : ItemViewDelegate<IGroupMessage> {

    override fun getItemLayoutId(): Int = R.layout.adapter_item_joined_group_stub_detail
    override fun isForViewType(item: IGroupMessage, position: Int) = item is RecommendGroupMessage

    override fun convert(holder: ViewHolder, entity: IGroupMessage, position: Int) {
        if (entity is RecommendGroupMessage) {
            // A member count of zero or less hides the count label. Otherwise the label shows the
            // number followed by 人.
            if (entity.userCount <= 0) {
                holder.setInvisible(R.id.tvMemberNum)
            } else {
                holder.setVisible(R.id.tvMemberNum)
            }
            holder.setText(R.id.tvPlace, entity.workcityStr)
                .setText(R.id.tvTitle, entity.groupName)
                .setText(R.id.tvLard, entity.ownerName)
                .setText(R.id.tvMemberNum, "${entity.userCount}人")
                .setText(R.id.tvMessageShortcut, entity.introduce)
            // Uses the owner's avatar when groupAvatar is null or empty, then crops it square at
            // 55dp in pixels.
            ImageLoaderUtil.loadAvatar(
                holder.getView(R.id.ivIcon), PhotoUrlUtils.cropSquare(
                    if (TextUtils.isEmpty(entity.groupAvatar)) entity.ownerAvatar else entity.groupAvatar,
                    ScreenUtils.dpToPx(55f)
                )
            )
            // Set again on every bind so the captured groupId matches the row now shown.
            ViewsUtil.setThrottledClickListener(
                holder.getView<View>(R.id.root_view), View.OnClickListener {
                    ActivitySwitchUtils.openGroupProfile(entity.groupId, 2)
                })
        }
    }

}
