/*
 * Saves group messages for whatever session is passed on each call, not one fixed session, and
 * records each saved message's sid as that session's last sid.
 */
package com.dalvebex.android.message.im.db.message;

import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.message.im.db.dao.GroupChatMessageDBDao;
import com.dalvebex.android.message.im.db.dao.GroupChatMessageLastSidDBDao;

public class GroupDBTotalSessionMessageHelper {


    public GroupChatMessageDBDao messageDao;
    public GroupChatMessageLastSidDBDao lastSidDao;

    public GroupDBTotalSessionMessageHelper() {
        this.messageDao = new GroupChatMessageDBDao();
        this.lastSidDao = new GroupChatMessageLastSidDBDao();
    }

    public void saveMessage(String sessionId, ChatMessageEntity entity) {
        // A null entity is dropped before any write, so the stored last sid stays as it was.
        if (entity == null) {
            return;
        }
        messageDao.saveMessage(sessionId, entity);
        setLastSid(sessionId, entity.sid);
    }

    public void setLastSid(String sessionId, long sid) {
        lastSidDao.saveLastSid(sessionId, sid);
    }
}
