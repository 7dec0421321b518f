/*
 * Binds a section-title row in the group member list. Only GroupMemberTitleDataList items match,
 * and convert writes the title and shows or hides the divider from showDividerLine.
 */
package com.dalvebex.android.message.view.adapter.delegate

import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegate
import com.dalvebex.android.common.framework.adapter.base.ViewHolder
import com.dalvebex.android.message.R
import com.dalvebex.android.message.model.bean.GroupMemberTitleDataList
import com.dalvebex.android.message.model.bean.IGroupMemberMessage

class GroupMemberItemTitleViewDelegate : ItemViewDelegate<IGroupMemberMessage> {

    override fun getItemLayoutId(): Int = R.layout.adapter_item_group_member_title_delegate

    override fun isForViewType(item: IGroupMemberMessage, position: Int) = item is GroupMemberTitleDataList

    override fun convert(holder: ViewHolder, t: IGroupMemberMessage, position: Int) {
        if (t is GroupMemberTitleDataList) {
            holder.setText(R.id.tvTitle, t.title)
            // Both branches set visibility, so a reused holder never keeps the previous title's
            // divider state.
            if (t.showDividerLine) {
                holder.setVisible(R.id.viewDivider)
            } else {
                holder.setInvisible(R.id.viewDivider)
            }
        }
    }

}
