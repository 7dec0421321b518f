/*
 * Reads and writes one group session's stored chat messages and last sid, keyed by the String
 * session id held in the base class; message calls go to one DAO and last-sid calls to another,
 * and no read position is kept.
 */
package com.dalvebex.android.message.im.db.message;

import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.message.im.db.dao.GroupChatMessageDBDao;
import com.dalvebex.android.message.im.db.dao.GroupChatMessageLastSidDBDao;

import java.util.List;

public class GroupDBMessageHelper extends ADBMessageHelper<String, ChatMessageEntity> {

    public GroupChatMessageDBDao messageDao;
    public GroupChatMessageLastSidDBDao lastSidDao;

    public GroupDBMessageHelper(String mSessionId) {
        super(mSessionId);
        this.messageDao = new GroupChatMessageDBDao();
        this.lastSidDao = new GroupChatMessageLastSidDBDao();
    }

    public void saveMessage(ChatMessageEntity entity) {
        messageDao.saveMessage(sessionId, entity);
    }

    public void setLastReadSid(long sid) {
        // group sessions keep no last read sid
    }

    public long getLastSid() {
        return lastSidDao.getLastSid(sessionId);
    }

    public void saveMessages(List<ChatMessageEntity> messages) {
        messageDao.saveMessages(sessionId, messages);
    }

    /**
     * Only this method writes the last sid; saveMessage and saveMessages here leave it alone, so
     * callers must set it after saving.
     */
    public void setLastSid(long sid) {
        lastSidDao.saveLastSid(sessionId, sid);
    }

    public List<ChatMessageEntity> loadMessages(long[] sids) {
        return messageDao.queryMessagesBySids(sessionId, sids);
    }

    /**
     * Always 0, since setLastReadSid stores nothing for groups.
     */
    public long getLastReadSid() {
        return 0;
    }
}
