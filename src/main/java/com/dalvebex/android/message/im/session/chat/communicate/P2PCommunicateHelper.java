/*
 * Handles one-to-one chat sends, read receipts and gift-show commands. Outgoing and incoming
 * messages are added to the peer's cache. Since isSendAck keeps its default, every received
 * message triggers a receipt. Building that receipt also stores the receipt's sid as the cache's
 * read sid and stamps it on all cached messages. Successful sends are saved through the cache.
 */
package com.dalvebex.android.message.im.session.chat.communicate;

import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageSendEntity;
import com.dalvebex.android.common.framework.im.entity.instruction.GiftShowInstructionEntity;
import com.dalvebex.android.common.framework.im.entity.instruction.ReadIdInstructionEntity;
import com.dalvebex.android.common.framework.im.manager.IMManager;
import com.dalvebex.android.message.im.session.chat.cache.P2PMessageCache;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.log.LogUtils;

public class P2PCommunicateHelper extends ACommunicateHelper<Long, ChatMessageEntity> {
    public P2PMessageCache cache;

    public P2PCommunicateHelper(Long sessionId, P2PMessageCache cache) {
        super(sessionId);
        this.cache = cache;
    }

    @Override
    public void onBeforeSend(ChatMessageEntity sendEntity) {
        // Runs for both received and outgoing messages, so either kind replaces any cached entry
        // with the same sid.
        cache.addToCache(sendEntity);
    }

    @Override
    public ZAIMMessage buildIMMessage(ChatMessageEntity entity) {
        entity.uid = ZAIM.getUserId();
        ChatMessageSendEntity chatMessageSendEntity = new ChatMessageSendEntity(entity);
        ZAIMMessage imMessage;
        String id = entity.id;
        // A new message gets a generated id. An entity that already carries an id keeps it, so a
        // repeated send reuses the same id for result tracking.
        if (id == null) {
            imMessage = new ZAIMMessage(false,chatMessageSendEntity);
            entity.id = imMessage.getId();
        } else {
            imMessage = new ZAIMMessage(id,false , chatMessageSendEntity);
        }
        entity.timestamp = imMessage.getTimestamp();
        return imMessage;
    }

    @Override
    public ZAIMMessage buildReadReceipt(ChatMessageEntity message) {
        LogUtils.info("发送已读回执：sessionId:" + String.valueOf(sessionId) + " lastReadSid:" + message.sid + " messageId:" + message.id);
        // Updating the read sid here means every receipt sent through the base class also advances
        // the local read position before the receipt leaves.
        cache.setDbLastSid(message.sid);
        // Called after setDbLastSid, so each cached message receives the sid that was just stored.
        cache.markAllRead();
        ReadIdInstructionEntity readIdInstructionEntity = new ReadIdInstructionEntity(sessionId.longValue(), message.sid, message.id);
        return new ZAIMMessage(true,readIdInstructionEntity);
    }

    @Override
    public void onAfterSend(ChatMessageEntity sendEntity) {
        // Saves to both the cache and the database after a successful send.
        cache.saveMessage(sendEntity);
    }

    public void sendGiftShow(ChatMessageEntity message) {
        if (message == null) {
            return;
        }
        // Sent as a command message without a pending entry, so no send result is matched or
        // reported for it.
        ZAIMMessage imMessage = new ZAIMMessage(true,new GiftShowInstructionEntity(message.uid, message.receiverId, message.id));
        IMManager.getInstance().sendCommandMessage(imMessage);
    }
}
