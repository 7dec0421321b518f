/*
 * Builds the group chat list adapter over IGroupMessage items from four delegates, none of which
 * take a context, all registered at construction. Of these, GroupItemTitleViewDelegate claims
 * GroupTitleDataList headers and GroupEmptyItemViewDelegate claims JoinGroupEmptyMessage
 * placeholders, alongside GroupItemViewDelegate and GroupRecommendItemViewDelegate.
 */
package com.dalvebex.android.message.view.adapter

import android.content.Context

import com.dalvebex.android.common.framework.adapter.recyclerview.MultiRvAdapter
import com.dalvebex.android.message.model.bean.IGroupMessage
import com.dalvebex.android.message.view.adapter.delegate.GroupEmptyItemViewDelegate
import com.dalvebex.android.message.view.adapter.delegate.GroupItemTitleViewDelegate
import com.dalvebex.android.message.view.adapter.delegate.GroupItemViewDelegate
import com.dalvebex.android.message.view.adapter.delegate.GroupRecommendItemViewDelegate

/**
 * Description : 我的群聊列表
 */
class GroupMessageAdapter(context: Context) : MultiRvAdapter<IGroupMessage>(context) {
    init {
        addItemViewDelegate(GroupItemTitleViewDelegate())
        addItemViewDelegate(GroupItemViewDelegate())
        addItemViewDelegate(GroupRecommendItemViewDelegate())
        addItemViewDelegate(GroupEmptyItemViewDelegate())
    }
}
