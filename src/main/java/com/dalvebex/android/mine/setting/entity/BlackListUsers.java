/*
 * Models the blacklist response as a list of blocked users, each with an avatar URL, nickname,
 * numeric id and string id.
 */
package com.dalvebex.android.mine.setting.entity;

import com.talreren.network.entity.BaseEntity;

import java.util.List;

public class BlackListUsers extends BaseEntity {

    public List<BlackListUser> users;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }

    public static class BlackListUser extends BaseEntity {
        public String avatarURL;

        public String nickname;

        public long userId;

        public String userSid;

        @Override
        public String[] getEqualityFields() {
            // Only userId is reported as an equality field, so avatar, nickname and userSid are
            // not part of it.
            return new String[]{String.valueOf(userId)};
        }
    }
}
