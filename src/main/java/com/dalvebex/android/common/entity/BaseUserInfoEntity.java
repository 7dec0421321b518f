/*
 * Holds the user profile fields shared across screens (ID, name, avatar, gender, age, place, VIP
 * and matchmaker status, height, rank), keyed by userId.
 */
package com.dalvebex.android.common.entity;

import com.talreren.network.entity.BaseEntity;

/**
 * 用户信息共用字段
 */

public class BaseUserInfoEntity extends BaseEntity {

    /**
     * 用户ID
     */
    public long userId; // 用户id

    /**
     * 用户昵称
     */
    public String nickname = "";

    /**
     * 头像
     */
    public String avatarURL = "";

    /**
     * 性别
     */
    public int gender;

    /**
     * 年龄
     */
    public int age; // 年龄

    /**
     * 地址
     */
    public String location; // 地址

    /**
     * 是否VIP
     */
    public boolean isVip;

    /**
     * 是否是红娘
     */
    public boolean isMatchmaker;

    /**
     * 身高
     */
    public int height;

    // 审核中的头像
    public String checkingAvatarURL;

    /**
     * 贵族等级
     */
    public int nobleGrade;

    /**
     * A string form of the user identifier that sits alongside the numeric userId.
     */
    public String userSid;

    @Override
    public String[] getEqualityFields() {
        // Equality uses only the numeric userId, so profile changes do not change identity.
        return new String[]{String.valueOf(userId)};
    }

}
