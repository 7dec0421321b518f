/*
 * Handles group chat sends and read receipts. Every message sent or received is added to the group
 * cache and remembered as lastSentMessage. Per-message read receipts are turned off through
 * isSendAck. Instead, cancelAll sends a single receipt for the last message before the base class
 * tears down. After a successful send, the message is saved through the cache, which writes it to
 * the database.
 */
package com.dalvebex.android.message.im.session.chat.communicate;

import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.framework.im.callback.OnSendMessageCallback;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageSendEntity;
import com.dalvebex.android.common.framework.im.entity.instruction.ReadIdInstructionEntity;
import com.dalvebex.android.message.im.session.chat.cache.GroupMessageCache;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.log.LogUtils;

public class GroupCommunicateHelper extends ACommunicateHelper<String, ChatMessageEntity> {

    public GroupMessageCache cache;
    /**
     * Holds the most recent message passed to onBeforeSend or sendMessage, whether received or
     * sent.
     */
    public ChatMessageEntity lastSentMessage;

    public GroupCommunicateHelper(String sessionId, GroupMessageCache cache) {
        super(sessionId);
        this.cache = cache;
    }

    @Override
    public boolean isSendAck() {
        // Returning true means onReceiveMessage sends no receipt for each incoming group message.
        return true;
    }

    @Override
    public void onBeforeSend(ChatMessageEntity sendEntity) {
        cache.addToCache(sendEntity);
        lastSentMessage = sendEntity;
    }

    @Override
    public ZAIMMessage buildIMMessage(ChatMessageEntity entity) {
        entity.uid = ZAIM.getUserId();
        entity.group = sessionId;
        ChatMessageSendEntity chatMessageSendEntity = new ChatMessageSendEntity(entity);
        ZAIMMessage msg = new ZAIMMessage(false,chatMessageSendEntity);
        // Copies the id and timestamp generated by the new IM message back onto the entity, and
        // the base class uses that id to track the send.
        entity.id = msg.getId();
        entity.timestamp = msg.getTimestamp();
        return msg;
    }


    @Override
    public ZAIMMessage buildReadReceipt(ChatMessageEntity message) {
        LogUtils.info("发送已读回执：sessionId:" + sessionId + " lastReadSid:" + message.sid + " messageId:" + message.id);
        ReadIdInstructionEntity readIdInstructionEntity = new ReadIdInstructionEntity(sessionId, message.sid, message.id);
        return new ZAIMMessage(true,readIdInstructionEntity);
    }


    @Override
    public void onAfterSend(ChatMessageEntity sendEntity) {
        // Saves to both the cache and the database, and records the message's sid as the helper's
        // last sid.
        cache.saveMessage(sendEntity);
    }

    @Override
    public void cancelAll() {
        ChatMessageEntity message = lastSentMessage;
        if (message != null) {
            // Sends the one deferred receipt for this group. It comes before super.cancelAll,
            // which clears the listeners.
            sendReadReceipt(message);
        }
        lastSentMessage = null;
        super.cancelAll();
    }

    @Override
    public void sendMessage(ChatMessageEntity message, OnSendMessageCallback<ChatMessageEntity> callback) {
        super.sendMessage(message, callback);
        // Set after the base call, so it changes even when the base returned early. A null message
        // clears it.
        lastSentMessage = message;
    }
}
