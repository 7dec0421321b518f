/*
 * Holds the user fields used where a user is @-mentioned: age, gender, avatar, ids, nickname and
 * work city. FriendEntity builds one from its own fields. Equality is reduced to the string member
 * id alone.
 */
package com.dalvebex.android.moment.recommend_guest;

import com.talreren.network.entity.BaseEntity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AtUserInfo extends BaseEntity {

    public int age;

    @Nullable
    public String avatar;

    public int gender;

    public long memberID;

    @Nullable
    public String memberSID;

    @Nullable
    public String nickName;

    @Nullable
    public String workcity;

    public final int getAge() {
        return this.age;
    }

    @Nullable
    public final String getAvatar() {
        return this.avatar;
    }

    public final int getGender() {
        return this.gender;
    }

    public final long getMemberID() {
        return this.memberID;
    }

    @Nullable
    public final String getMemberSID() {
        return this.memberSID;
    }

    @Nullable
    public final String getNickName() {
        return this.nickName;
    }

    @Nullable
    public final String getWorkcity() {
        return this.workcity;
    }

    /**
     * Parameters come in the order age, gender, avatar, which is not the order of the fields, so
     * callers must watch the first three arguments.
     */
    public AtUserInfo(int age, int gender, @Nullable String avatar, long memberID, @Nullable String memberSid, @Nullable String nickName, @Nullable String workcity) {
        this.age = age;
        this.gender = gender;
        this.avatar = avatar;
        this.memberID = memberID;
        this.memberSID = memberSid;
        this.nickName = nickName;
        this.workcity = workcity;
    }

    /**
     * Two instances count as equal when their memberSID strings match, whatever the other fields
     * hold; a null memberSID is passed through as the only equality field.
     */
    @Override
    @NotNull
    public String[] getEqualityFields() {
        return new String[]{this.memberSID};
    }

}
