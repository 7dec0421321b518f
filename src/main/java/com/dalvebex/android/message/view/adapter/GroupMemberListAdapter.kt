/*
 * Builds the group member list adapter over IGroupMemberMessage items by registering three
 * delegates in a fixed order during construction. GroupOwnerItemViewDelegate and
 * GroupMemberItemViewDelegate are given the context, then GroupMemberItemTitleViewDelegate is
 * added without one. Each item is rendered by whichever registered delegate MultiRvAdapter matches
 * to it.
 */
package com.dalvebex.android.message.view.adapter

import android.content.Context

import com.dalvebex.android.common.framework.adapter.recyclerview.MultiRvAdapter
import com.dalvebex.android.message.model.bean.IGroupMemberMessage
import com.dalvebex.android.message.view.adapter.delegate.GroupMemberItemTitleViewDelegate
import com.dalvebex.android.message.view.adapter.delegate.GroupMemberItemViewDelegate
import com.dalvebex.android.message.view.adapter.delegate.GroupOwnerItemViewDelegate

/**
 * Description : 群成员列表
 */
class GroupMemberListAdapter(context: Context) : MultiRvAdapter<IGroupMemberMessage>(context) {
    init {
        val ownerDelegate = GroupOwnerItemViewDelegate(context)
        addItemViewDelegate(ownerDelegate)
        val memberDelegate = GroupMemberItemViewDelegate(context)
        addItemViewDelegate(memberDelegate)
        addItemViewDelegate(GroupMemberItemTitleViewDelegate())
    }
}
