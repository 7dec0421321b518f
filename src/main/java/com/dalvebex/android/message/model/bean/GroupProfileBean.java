package com.dalvebex.android.message.model.bean;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.talreren.base.util.ZAArray;

/**
 * 群简介
 */

public class GroupProfileBean extends ZAResponse.Data {
    public String groupName;    //群名称

    public String groupId;//群ID，用于识别群聊的唯一性。

    public String introduce;//群简介

    /**
     * Starts as an empty array, so a newly built bean never holds a null member list.
     */
    public ZAArray<MemberProfileEntity> users=new ZAArray<>();//群成员列表

    public String ownerAvatar;//群主头像
    public String ownerName;//群主昵称
    public String ownerSid;//群主sid
    public long ownerId; //群主userId

    public int femaleCount;//群女性个数

    public String groupAvatar;//群头像

    public boolean isInGroup;//是否在群内

    public String workcityStr;//地区
}
