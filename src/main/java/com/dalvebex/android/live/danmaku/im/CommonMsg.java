/*
 * Parses an ordinary comment: base fields first, then the sender from the extension map when one
 * exists, otherwise from a CustomMessage's member info.
 */
package com.dalvebex.android.live.danmaku.im;

import com.dalvebex.android.live.nim.CustomMessage;
import com.talreren.nim.base.BaseMessage;

/**
 * 弹幕信息
 */
public class CommonMsg extends BaseMsg {
    public FromUserMsg fromUser;

    @Override
    public void parseMessage(BaseMessage message) {
        super.parseMessage(message);
        fromUser = new FromUserMsg();
        // Once an extension map is present the member info is never consulted, even if the map has
        // no sender keys.
        if (message.msgExt != null) {
            fromUser.parseFromMessage(message);
        } else if (message instanceof CustomMessage) {
            CustomMessage customMessage = (CustomMessage) message;
            fromUser.parseFromMemberInfo(customMessage.fromMemberInfo);
        }
    }
}
