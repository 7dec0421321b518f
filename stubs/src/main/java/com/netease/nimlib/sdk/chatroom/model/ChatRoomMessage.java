// Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): a message in a room.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

public class ChatRoomMessage implements IMMessage {
    private final String sessionId;
    private final String fromAccount;
    private final MsgTypeEnum msgType;
    private final String content;
    private final MsgAttachment attachment;
    private Map<String, Object> remoteExtension;
    private ChatRoomMessageExtension chatRoomMessageExtension;
    private long time;

    public ChatRoomMessage(String sessionId, String fromAccount, MsgTypeEnum msgType, String content, MsgAttachment attachment) {
        this.sessionId = sessionId;
        this.fromAccount = fromAccount;
        this.msgType = msgType;
        this.content = content;
        this.attachment = attachment;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return chatRoomMessageExtension;
    }

    public long getTime() {
        return time;
    }

    /**
     * Stamps the message as the room takes it in: the send time and the sender's extension.
     */
    public void setSent(long time, Map<String, Object> senderExtension) {
        this.time = time;
        this.chatRoomMessageExtension = new ChatRoomMessageExtension(senderExtension);
    }

    /**
     * The copy a receiver gets: a custom attachment crosses as its JSON and is parsed back by the
     * registered parser.
     */
    public ChatRoomMessage received() {
        MsgAttachment copy = attachment;
        if (attachment != null && !(attachment instanceof NotificationAttachment)) {
            copy = NIMClient.getService(MsgService.class).parse(attachment.toJson(true));
        }
        ChatRoomMessage message = new ChatRoomMessage(sessionId, fromAccount, msgType, content, copy);
        message.remoteExtension = remoteExtension;
        message.chatRoomMessageExtension = chatRoomMessageExtension;
        message.time = time;
        return message;
    }
}
