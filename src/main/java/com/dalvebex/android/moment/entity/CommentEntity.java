/*
 * Holds one comment in a moment's comment list, with its author, the member it replies to, and its
 * praise state. Equality is decided by the comment id alone.
 */
package com.dalvebex.android.moment.entity;

import com.dalvebex.android.common.manager.AccountManager;
import com.talreren.network.entity.BaseEntity;

public class CommentEntity extends BaseEntity {


    public static final long serialVersionUID = -2265296661424100394L;
    public long commentID;
    public long memberID;
    public String memberSID;
    public String avatarURL;
    public String nickname;
    public int age;
    public int gender;
    public String content;
    /**
     * 被回复成员ID
     */
    public long repliedMemberID;

    public String provinceName;
    /**
     * 被回复昵称
     */
    public String repliedNickname;
    public long commentTime;
    public int praiseCount;
    public boolean hasPraised;
    public boolean vipFlag;//是否是vip

    public boolean isLocalComment = false; //是否本地评论

    @Override
    public String[] getEqualityFields() {
        return new String[]{String.valueOf(commentID)};
    }

    /**
     * True only for a known author who is not the signed-in user; an id of 0 is treated as
     * unknown, so it returns false.
     */
    public boolean isOthersComment() {
        return memberID != 0L && memberID != AccountManager.getInstance().getUserId();
    }
}
