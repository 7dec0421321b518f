/*
 * Recommended-group entry with group, owner and member-count details; its fixed type 4 sets it
 * apart from joined groups (2).
 */
package com.dalvebex.android.message.model.bean;

import com.talreren.network.entity.BaseEntity;

/**
 * 推荐的群聊
 */

public class RecommendGroupMessage extends BaseEntity implements IGroupMessage {

    public String groupAvatar;

    public String groupId;//群ID，用于识别群聊的唯一性。

    public String groupName;    //群名称

    public String introduce;  //群简介

    public String ownerName;     //群主昵称
    public String ownerAvatar;  //群主头像
    public String workcityStr;  //地区

    public boolean isOwner;    //本人是否是群主

    public long userCount;    //群成员人数

    public int ownerGender;

    @Override
    public String[] getEqualityFields() {
        // Offers groupId as the only equality field; a null groupId gives a one-element array
        // holding null.
        return new String[]{groupId};
    }

    @Override
    public int getMessageType() {
        return 4;
    }
}
