/*
 * Holds a user's balance together with the nickname, gender text and user ID it belongs to.
 */
package com.dalvebex.android.common.entity;

import com.talreren.network.entity.BaseEntity;

public class Balance extends BaseEntity {
    public int balance;

    /**
     * 性别描述
     */
    public String genderStr;

    /**
     * 昵称
     */
    public String nickname;

    /**
     * 用户id
     */
    public long userId;

    @Override
    public String[] getEqualityFields() {
        // Returns null rather than an empty array, so it provides no equality fields.
        return null;
    }
}
