/*
 * Models one friend returned by the friend search and relationship list calls. It can turn itself
 * into an AtUserInfo for mentions, and it uses userSid alone for equality.
 */
package com.dalvebex.android.moment.recommend_guest;

import com.dalvebex.android.common.entity.ConfigFlagEntity;
import com.talreren.network.entity.BaseEntity;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FriendEntity extends BaseEntity {

    public int age;

    @NotNull
    public String avatarURL;

    @Nullable
    public ArrayList<ConfigFlagEntity> flagList;

    public int gender;

    public int grade;

    @NotNull
    public String nickname;

    @NotNull
    public String timeDesc;

    public long userId;

    @Nullable
    public String userSid;

    @NotNull
    public String workcity;


    /**
     * Maps avatarURL to avatar, userId to memberID, userSid to memberSID and nickname to nickName;
     * grade, flagList and timeDesc are dropped.
     */
    @NotNull
    public final AtUserInfo toAtUserInfo() {
        return new AtUserInfo(this.age, this.gender, this.avatarURL, this.userId, this.userSid, this.nickname, this.workcity);

    }


    public final int getAge() {
        return this.age;
    }

    @NotNull
    public final String getAvatarURL() {
        return this.avatarURL;
    }

    @Nullable
    public final ArrayList<ConfigFlagEntity> getFlagList() {
        return this.flagList;
    }

    public final int getGender() {
        return this.gender;
    }

    public final int getGrade() {
        return this.grade;
    }

    @NotNull
    public final String getNickname() {
        return this.nickname;
    }

    public final long getUserId() {
        return this.userId;
    }

    @NotNull
    public final String getWorkcity() {
        return this.workcity;
    }


    /**
     * Equality rests only on userSid, so two friends with the same userSid compare equal even when
     * their userId values differ.
     */
    @Override
    @NotNull
    public String[] getEqualityFields() {
        return new String[]{this.userSid};
    }

}
