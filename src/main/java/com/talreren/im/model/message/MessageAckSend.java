package com.talreren.im.model.message;

import com.talreren.im.model.base.BaseMessage;

/**
 * A head-only message: a heartbeat (fresh id), or the ack of a received message (its id).
 */
public class MessageAckSend extends BaseMessage {

    public MessageAckSend() {
        head = new Head();
    }

    public MessageAckSend(String msgUid, boolean isAckPackage) {
        head = new Head();
        head.id = msgUid;
        head.ack = isAckPackage;
    }
}
