package com.talreren.im.core.model;

/**
 * One frame of the IM protocol: 2-byte version, 2-byte type, 4-byte length, content, terminator.
 * <p>
 * Types sent by the client: 1 login, 3 heartbeat, 5 chat message, 6 ack of a received message,
 * 10 instruction. Types sent by the server: 4 heartbeat reply, 5 chat message, 6 ack of a sent
 * package (head.id is the package's message id, body.code 1 means success), 7 kicked out (the
 * account logged in elsewhere), 8 not logged in, 9 warning, 10 instruction/notice, 11 token
 * expired, 12 user logged out.
 */
public class MsgDataPackage {

    public short protocolVersion = 1;
    public short messageType;
    /** Byte count of content, without the terminator. */
    public int contentLength;
    public String content;

    public MsgDataPackage() {
    }

    public MsgDataPackage(short messageType, String content) {
        this.messageType = messageType;
        this.content = content;
        this.contentLength = content == null ? 0 : content.getBytes().length;
    }
}
