package com.dalvebex.android.message.ui.message.entity;

import com.dalvebex.android.common.entity.ConfigFlagEntity;
import com.talreren.base.util.ZAArray;
import com.talreren.network.entity.BaseEntity;

/**
 * One row of the message list: a chat session (accountType 1, 6), an interaction entry
 * (2 visitors, 3 I like, 4 like me, 5 friend applies, 7 blind date, 9 matchmaker talk, 10 video
 * date) or a live/system row (negative types).
 */
public class MessageEntity extends BaseEntity {

    public long objectId;
    public String objectSid;
    public int accountType;
    public String avatar;
    public String nickname;
    public String lastContent;
    public long lastTimestamp;
    public String lastTimeDesc;
    public int unreadCount;
    public String desc;
    public ZAArray<ConfigFlagEntity> flagList;
    public int grade;
    public int gender;
    public LivingEntity livingInfo;

    // local row states, not sent by the server
    public boolean __isEmptyMessage;
    public boolean __isShowSendMessageIcon;
    public boolean __showBtnAnim;

    @Override
    public String[] getEqualityFields() {
        return new String[]{String.valueOf(accountType), String.valueOf(objectId)};
    }

    /**
     * The live room the row's user is in.
     */
    public static class LivingEntity extends BaseEntity {
        public long anchorId;
        public int liveType;
        public boolean directMic;
        public String nickname;
        public String avatarURL;
        public String slogan;
        public int gender;
        public int grade;
        public ZAArray<ConfigFlagEntity> flagList;

        @Override
        public String[] getEqualityFields() {
            return new String[]{String.valueOf(anchorId)};
        }
    }
}
