/*
 * One-to-one chat form of the sync helper, keyed by a Long session id and backed by
 * P2PMessageCache. Each build method creates a sid or fill command and records it so the base
 * class can match the reply. parseMessages turns a fill result into chat entities. The last-read
 * sid from each sid reply is saved in the cache and copied onto every message posted on success.
 */
package com.dalvebex.android.message.im.session.chat.sync;

import com.google.gson.reflect.TypeToken;
import com.dalvebex.android.common.framework.im.callback.ICallback;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.framework.im.entity.instruction.FillInstructionEntity;
import com.dalvebex.android.common.framework.im.entity.instruction.FillInstructionResultEntity;
import com.dalvebex.android.common.framework.im.entity.instruction.SidInstructionEntity;
import com.dalvebex.android.common.framework.im.entity.instruction.SidInstructionResultEntity;
import com.dalvebex.android.message.im.session.chat.cache.P2PMessageCache;
import com.talreren.base.util.CollectionUtils;
import com.talreren.im.api.entity.ZAIMMessage;
import com.talreren.im.model.base.BaseMessage;
import com.talreren.im.utils.JsonUtils;

import java.util.List;

public class P2PMessageSyncHelper extends AMessageSyncHelper<Long, ChatMessageEntity> {

    public P2PMessageSyncHelper(long sessionId, P2PMessageCache messageCache) {
        // The primitive long is boxed to Long to fill the generic session id.
        super(sessionId, messageCache);
    }

    @Override
    public List<ChatMessageEntity> parseMessages(String content) {
        // The TypeToken carries the generic type so Gson builds ChatMessageEntity elements. A null
        // result yields null, which the base class handles as an empty reply.
        FillInstructionResultEntity<ChatMessageEntity> fillResult = JsonUtils.fromJson(
                content,
                new TypeToken<FillInstructionResultEntity<ChatMessageEntity>>() {}.getType());
        if (fillResult != null) {
            return fillResult.list;
        }
        return null;
    }

    @Override
    public ZAIMMessage buildSidMessage() {
        SidInstructionEntity body = new SidInstructionEntity(sessionId);
        ZAIMMessage message = new ZAIMMessage(false, body);
        // Recording before returning puts the command into sentMessages ahead of the send.
        recordSentMessage(new BaseMessage(message.getHead(), body));
        return message;
    }

    @Override
    public ZAIMMessage buildFillMessage(long... sids) {
        FillInstructionEntity body = new FillInstructionEntity(sessionId, sids);
        ZAIMMessage message = new ZAIMMessage(false, body);
        recordSentMessage(new BaseMessage(message.getHead(), body));
        return message;
    }

    @Override
    public long getLocalLatestSid() {
        // The base class falls back to this db count as the newest sid when the IM sid request
        // fails.
        return messageCache.getDbCount();
    }

    @Override
    public void onSidResult(SidInstructionResultEntity sidResult) {
        if (sidResult != null) {
            // Stores the server's last-read sid, which postSuccess later copies onto delivered
            // messages.
            messageCache.setDbLastSid(sidResult.lastReadSid);
        }
    }

    @Override
    public void postSuccess(ICallback<List<ChatMessageEntity>> callback, List<ChatMessageEntity> result) {
        if (CollectionUtils.isNotEmpty(result)) {
            for (ChatMessageEntity entity : result) {
                // The stamp happens before the base class removes status -1 entries and posts the
                // list.
                entity.lastReadSid = messageCache.getDbLastSid();
            }
        }
        super.postSuccess(callback, result);
    }
}
