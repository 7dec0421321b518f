/*
 * Group member entry with user id, sid, nickname and avatar; type starts at 1, the ordinary-member
 * value, whichever constructor is used.
 */
package com.dalvebex.android.message.model.bean;

import com.talreren.network.entity.BaseEntity;

/**
 * 描述：群成员列表
 */
public class MemberProfileEntity extends BaseEntity {

    public long userId;
    public String userSid;
    public String nickname;
    public String avatar;

    public int type = 1;           //群员数据类型，1为普通成员

    public MemberProfileEntity(long userId, String userSid, String nickname, String avatar) {
        this.userId = userId;
        this.userSid = userSid;
        this.avatar = avatar;
        this.nickname = nickname;
    }

    public MemberProfileEntity() {
    }

    @Override
    public String[] getEqualityFields() {
        // Offers only userId, as a string, for equality, so two entries with the same userId but
        // different nicknames give the same fields.
        return new String[]{String.valueOf(userId)};
    }

}
