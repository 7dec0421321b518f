/*
 * Serializable holder of the peer id, the read sid and the message id; ReadIdInstructionEntity
 * turns it into JSON for one-to-one read instructions.
 */
package com.dalvebex.android.common.framework.im.entity.instruction;

import java.io.Serializable;

public class MessageHaveReadEntity implements Serializable {

    /**
     * 对方id
     * */
    public long objectId;

    /**
     * 已读sid
     * */
    public long sid;

    /**
     * 消息id
     * */
    public String messageId;

    public MessageHaveReadEntity(long objectId, long sid, String messageId) {
        this.objectId = objectId;
        this.sid = sid;
        this.messageId = messageId;
    }
}
