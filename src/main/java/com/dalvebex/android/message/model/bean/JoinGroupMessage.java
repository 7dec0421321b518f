/*
 * Joined-group entry that holds the group's identity and introduction, owner details, member count
 * and unread count. Its fixed type 2 sets it apart from recommended groups (4) and the placeholder
 * (5).
 */
package com.dalvebex.android.message.model.bean;

/**
 * 已加入的群聊
 */

public class JoinGroupMessage implements IGroupMessage {


    public String groupAvatar;              //群头像

    public String groupId;//群ID，用于识别群聊的唯一性。

    public String groupName;    //群名称

    public String introduce;//群简介

    public String ownerName;     //群主昵称
    public String ownerAvatar;  //群主头像
    public String workcityStr;  //地区


    public boolean isOwner;    //本人是否是群主

    public long userCount;    //群成员人数

    public int ownerGender;

    public int unreadMsgNum;

    @Override
    public int getMessageType() {
        return 2;
    }
}
