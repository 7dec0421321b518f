/*
 * Friend profile in public fields: avatar URL, gender, nickname, member id, star and VIP flags,
 * and age; getEqualityFields returns an empty array.
 */
package com.dalvebex.android.moment.entity;

import com.talreren.network.entity.BaseEntity;

/**
 * 好友
 */

public class FriendEntity extends BaseEntity {
    public String avatarURL;
    public int gender;
    public String nickName;
    public long memberID;
    public boolean isStar = false;
    public int age;

    public boolean isVip;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}
