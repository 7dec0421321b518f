/*
 * Serializable holder for a user's id, nickname, avatar URL, sid and gender, with public fields
 * any caller can set directly.
 */
package com.dalvebex.android.message.user;

import java.io.Serializable;

public class UserBaseInfo implements Serializable {
    public long userId;
    public String nickname;
    public String avatarURL;
    public String userSid;
    public int gender;

    public UserBaseInfo() {

    }

    /**
     * Leaves userSid null and gender 0; the four-argument form sets gender too.
     */
    public UserBaseInfo(long userId, String nickname, String avatarURL) {
        this.userId = userId;
        this.nickname = nickname;
        this.avatarURL = avatarURL;
    }

    public UserBaseInfo(long userId, String nickname, String avatarURL, int gender) {
        this.userId = userId;
        this.nickname = nickname;
        this.avatarURL = avatarURL;
        this.gender = gender;
    }
}
