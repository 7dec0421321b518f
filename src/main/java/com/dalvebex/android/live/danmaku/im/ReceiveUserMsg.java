/*
 * Holds the receiving user of a message and fills it from the receiver-prefixed keys of the IM
 * message's extension map.
 */
package com.dalvebex.android.live.danmaku.im;

import com.dalvebex.android.live.utils.IMUtils;
import com.talreren.network.entity.BaseEntity;
import com.talreren.nim.base.BaseMessage;

public class ReceiveUserMsg extends BaseEntity {
    public long receiveUserId;
    public String receiveUserSid;
    public String receiveNickname;
    public String receiveAvatar;
    public int receiveGender;
    public String receiveWorkCity;

    /**
     * Reads keys spelled "receiverX" while the fields are spelled receiveX; the extension map is
     * dereferenced without a check, so it must be non-null.
     */
    public void parseReceiveUser(BaseMessage message) {
        receiveNickname = IMUtils.toNonNullString(message.msgExt.get("receiverNickname"));
        receiveUserId = IMUtils.toLong(message.msgExt.get("receiverId"));
        receiveUserSid = IMUtils.toNonNullString(message.msgExt.get("receiverSid"));
        receiveAvatar = IMUtils.toNonNullString(message.msgExt.get("receiverAvatar"));
        // Gender goes through toBinaryInt, the same conversion used for the sender's gender.
        receiveGender = IMUtils.toBinaryInt(message.msgExt.get("receiverGender"));
        receiveWorkCity = IMUtils.toNonNullString(message.msgExt.get("receiverWorkCity"));
    }

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }

}
