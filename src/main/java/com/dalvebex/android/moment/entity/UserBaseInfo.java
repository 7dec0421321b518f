/*
 * A small serializable user record holding an id, a nickname and an avatar address; the
 * no-argument constructor leaves all three at their Java defaults.
 */
package com.dalvebex.android.moment.entity;

import java.io.Serializable;

public class UserBaseInfo implements Serializable {
    public static final long serialVersionUID = 2287627220617017006L;

    public long objectID;
    public String nickname;
    public String avatarURL;

    public UserBaseInfo() {
    }

    public UserBaseInfo(long objectID, String nickname, String avatarURL) {
        this.objectID = objectID;
        this.nickname = nickname;
        this.avatarURL = avatarURL;
    }
}
