/*
 * Renders a section header in the group list: only GroupTitleDataList items are claimed, and
 * convert sets the title text and the divider's visibility.
 */
package com.dalvebex.android.message.view.adapter.delegate

import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegate
import com.dalvebex.android.common.framework.adapter.base.ViewHolder
import com.dalvebex.android.message.R
import com.dalvebex.android.message.model.bean.GroupTitleDataList
import com.dalvebex.android.message.model.bean.IGroupMessage

/**
 * Description :分组Title
 */
class GroupItemTitleViewDelegate : ItemViewDelegate<IGroupMessage> {
    override fun getItemLayoutId(): Int {
        return R.layout.adapter_item_group_title_delegate
    }

    override fun isForViewType(item: IGroupMessage, position: Int): Boolean {
        return item is GroupTitleDataList
    }

    override fun convert(holder: ViewHolder, entity: IGroupMessage, position: Int) {
        if (entity is GroupTitleDataList) {
            holder.apply {
                setText(R.id.tvTitle, entity.title)
                // Both branches run on each bind, so a recycled header never keeps the previous
                // item's divider state; hiding goes through setInvisible.
                if (entity.showDividerLine) {
                    setVisible(R.id.viewDivider)
                } else {
                    setInvisible(R.id.viewDivider)
                }
            }
        }
    }
}
