/*
 * Gift notice: FromReceiverMsg fills the sender and receiver first, then this reads the room,
 * anchor, gift ID, count, name and two icon URLs from the extension map.
 */
package com.dalvebex.android.live.danmaku.im;

import com.dalvebex.android.live.utils.IMUtils;
import com.talreren.nim.base.BaseMessage;

/**
 * 礼物信息
 */
public class GiftMsg extends FromReceiverMsg {
    public long fromRoomID;
    public String anchorId;
    public String giftID;
    public int giftCount;
    public String giftName;
    public String iconMiddle;
    public String iconSmall;

    @Override
    public void parseMessage(BaseMessage message) {
        super.parseMessage(message);
        // The key is "fromRoomId" while the field is spelled fromRoomID; the extension map must be
        // non-null for every read below.
        fromRoomID = IMUtils.toLong(message.msgExt.get("fromRoomId"));
        anchorId = IMUtils.toNonNullString(message.msgExt.get("anchorId"));
        giftID = IMUtils.toNonNullString(message.msgExt.get("giftId"));
        giftCount = IMUtils.toInt(message.msgExt.get("giftCount"));
        giftName = IMUtils.toNonNullString(message.msgExt.get("giftName"));
        iconMiddle = IMUtils.toNonNullString(message.msgExt.get("iconMiddle"));
        iconSmall = IMUtils.toNonNullString(message.msgExt.get("iconSmall"));
    }
}
