/*
 * Shared base for messages that have both a sender and a receiver: after the base fields it fills
 * fromUser and then receiveUser from the same extension map.
 */
package com.dalvebex.android.live.danmaku.im;

import com.talreren.nim.base.BaseMessage;

public class FromReceiverMsg extends BaseMsg {

    public FromUserMsg fromUser;
    public ReceiveUserMsg receiveUser;

    @Override
    public void parseMessage(BaseMessage message) {
        super.parseMessage(message);
        fromUser = new FromUserMsg();
        fromUser.parseFromMessage(message);
        receiveUser = new ReceiveUserMsg();
        receiveUser.parseReceiveUser(message);
    }
}
