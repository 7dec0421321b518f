/*
 * Recycler adapter over IMessage items that renders rows only through GroupMemberInviteDelegate,
 * which handles InviteUserEntity items.
 */
package com.dalvebex.android.message.group_member_invite

import android.content.Context
import com.dalvebex.android.common.framework.adapter.recyclerview.MultiRvAdapter
import com.dalvebex.android.message.model.bean.IMessage

class GroupMemberInviteAdapter(context: Context) : MultiRvAdapter<IMessage>(context) {
    init {
        addItemViewDelegate(GroupMemberInviteDelegate(context))
    }
}
