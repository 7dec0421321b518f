/*
 * Extends the base chat model with one cached GroupChatInfoEntity, which the presenter writes once
 * the group info request succeeds and reads for owner lookups and the fill-info bubble.
 */
package com.dalvebex.android.message.ui.chat.group.model;

import com.dalvebex.android.message.ui.chat.base.BaseChatModel;
import com.dalvebex.android.message.ui.chat.group.contract.IGroupChatContract;
import com.dalvebex.android.message.ui.chat.group.entity.GroupChatInfoEntity;

public class GroupChatModel extends BaseChatModel implements IGroupChatContract.IModel {
    public GroupChatInfoEntity groupChatInfo;

    @Override
    public void setGroupChatInfo(GroupChatInfoEntity entity) {
        this.groupChatInfo = entity;
    }

    @Override
    public long getOwnerId() {
        // Before any group info is stored, 0 is returned in place of an owner ID.
        if (groupChatInfo == null) {
            return 0L;
        }
        return groupChatInfo.ownerId;
    }

    @Override
    public GroupChatInfoEntity getGroupChatInfo() {
        return groupChatInfo;
    }
}
