/*
 * Reads and writes one one-to-one conversation's stored messages, last sid and last read sid,
 * keyed by the Long session id from the base class; each method forwards to exactly one of three
 * DAOs.
 */
package com.dalvebex.android.message.im.db.message;

import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.message.im.db.dao.P2PChatMessageDBDao;
import com.dalvebex.android.message.im.db.dao.P2PChatMessageLastReadSidDBDao;
import com.dalvebex.android.message.im.db.dao.P2PChatMessageLastSidDBDao;

import java.util.List;

public class P2PDBMessageHelper extends ADBMessageHelper<Long, ChatMessageEntity> {


    public P2PChatMessageDBDao messageDao;
    public P2PChatMessageLastSidDBDao lastSidDao;
    /**
     * Unlike the group helper, the read position is persisted here, so setLastReadSid and
     * getLastReadSid both reach a real store.
     */
    public P2PChatMessageLastReadSidDBDao lastReadSidDao;

    public P2PDBMessageHelper(Long mSessionId) {
        super(mSessionId);
        messageDao = new P2PChatMessageDBDao();
        lastSidDao = new P2PChatMessageLastSidDBDao();
        lastReadSidDao = new P2PChatMessageLastReadSidDBDao();
    }

    public void saveMessage(ChatMessageEntity entity) {
        messageDao.saveMessage(sessionId, entity);
    }

    public void setLastReadSid(long sid) {
        lastReadSidDao.saveLastReadSid(sessionId, sid);
    }

    public long getLastSid() {
        return lastSidDao.getLastSid(sessionId);
    }

    public void saveMessages(List<ChatMessageEntity> messages) {
        messageDao.saveMessages(sessionId, messages);
    }

    /**
     * As in the group helper, saving messages never updates the last sid; this is the only writer.
     */
    public void setLastSid(long sid) {
        lastSidDao.saveLastSid(sessionId, sid);
    }

    public List<ChatMessageEntity> loadMessages(long[] sids) {
        return messageDao.queryMessagesBySids(sessionId, sids);
    }

    public long getLastReadSid() {
        return lastReadSidDao.getLastReadSid(sessionId);
    }

    /**
     * The sessionId parameter shadows the field, so this reads whichever session the caller names,
     * which need not be this helper's.
     */
    public List<ChatMessageEntity> loadRecentMessages(Long sessionId, int pageSize) {
        return messageDao.getMyChatMessageByMailType(sessionId, pageSize);
    }
}
