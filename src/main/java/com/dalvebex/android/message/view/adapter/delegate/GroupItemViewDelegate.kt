/*
 * Binds one joined-group row in a group list. Only JoinGroupMessage items match. convert fills the
 * row with the group's city, name, owner, member count, intro and unread count, loads its avatar,
 * and makes a tap open that group's chat. Every value comes from the entity passed to each convert
 * call, and the delegate keeps no state of its own.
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
import com.dalvebex.android.message.model.bean.JoinGroupMessage
import com.talreren.base.util.ViewsUtil

/**
 * 已加入的群聊
 */
class GroupItemViewDelegate : ItemViewDelegate<IGroupMessage> {

    /**
     * GroupRecommendItemViewDelegate uses the same layout id, so the two row kinds differ only in
     * what convert fills and where a tap leads.
     */
    override fun getItemLayoutId(): Int = R.layout.adapter_item_joined_group_stub_detail
    override fun isForViewType(item: IGroupMessage, position: Int) = item is JoinGroupMessage

    override fun convert(holder: ViewHolder, entity: IGroupMessage, position: Int) {
        if (entity is JoinGroupMessage) {
            // Both branches set visibility, so a reused holder never keeps the state of the row it
            // showed before. A count of zero or less hides the label.
            if (entity.userCount <= 0) {
                holder.setInvisible(R.id.tvMemberNum)
            } else {
                holder.setVisible(R.id.tvMemberNum)
            }
            if (entity.unreadMsgNum <= 0) {
                holder.setInvisible(R.id.tvCount)
            } else {
                holder.setVisible(R.id.tvCount)
            }
            holder.setText(R.id.tvPlace, entity.workcityStr)
                .setText(R.id.tvTitle, entity.groupName)
                .setText(R.id.tvLard, entity.ownerName)
                .setText(R.id.tvMemberNum, "${entity.userCount}人")
                .setText(R.id.tvMessageShortcut, entity.introduce)
                .setText(R.id.tvCount, entity.unreadMsgNum.toString())

            // The group avatar is used unless it is null or empty, in which case the owner's
            // avatar is used. It is cropped square at 55dp converted to pixels.
            ImageLoaderUtil.loadAvatar(
                holder.getView(R.id.ivIcon),
                PhotoUrlUtils.cropSquare(if (TextUtils.isEmpty(entity.groupAvatar)) entity.ownerAvatar else entity.groupAvatar, ScreenUtils.dpToPx(55f))
            )
            // The listener captures this entity and is replaced on every bind, so a reused row
            // opens the group it now shows.
            ViewsUtil.setThrottledClickListener(
                holder.getView<View>(R.id.root_view),
                View.OnClickListener { ActivitySwitchUtils.openGroupChat(entity.groupId, 0, entity.groupName, entity.introduce) })
        }
    }
}
