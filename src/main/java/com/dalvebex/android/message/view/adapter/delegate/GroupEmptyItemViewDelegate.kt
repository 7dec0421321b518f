/*
 * Shows the placeholder row of the group list. isForViewType claims only JoinGroupEmptyMessage
 * items, and convert copies the message's conetnt into tv_content of the group empty layout; any
 * other IGroupMessage passed to convert leaves the view untouched.
 */
package com.dalvebex.android.message.view.adapter.delegate

import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegate
import com.dalvebex.android.common.framework.adapter.base.ViewHolder
import com.dalvebex.android.message.R
import com.dalvebex.android.message.model.bean.IGroupMessage
import com.dalvebex.android.message.model.bean.JoinGroupEmptyMessage

/**
 * Description :空白View
 */
class GroupEmptyItemViewDelegate : ItemViewDelegate<IGroupMessage> {
    override fun getItemLayoutId(): Int {
        return R.layout.adapter_item_group_empty_view
    }

    override fun isForViewType(item: IGroupMessage, position: Int): Boolean {
        return item is JoinGroupEmptyMessage
    }

    override fun convert(holder: ViewHolder, entity: IGroupMessage, position: Int) {
        if (entity is JoinGroupEmptyMessage) {
            holder.setText(R.id.tv_content, entity.conetnt)
        }

    }
}
