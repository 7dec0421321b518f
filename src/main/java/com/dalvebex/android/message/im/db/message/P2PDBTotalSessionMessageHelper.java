/*
 * Saves one-to-one messages for whatever session is passed on each call and records each saved
 * message's sid as that session's last sid.
 */
package com.dalvebex.android.message.im.db.message;

import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.message.im.db.dao.P2PChatMessageDBDao;
import com.dalvebex.android.message.im.db.dao.P2PChatMessageLastSidDBDao;

public class P2PDBTotalSessionMessageHelper {

    public P2PChatMessageDBDao messageDao;
    public P2PChatMessageLastSidDBDao lastSidDao;

    public P2PDBTotalSessionMessageHelper() {
        messageDao = new P2PChatMessageDBDao();
        lastSidDao = new P2PChatMessageLastSidDBDao();
    }

    public void saveMessage(Long sessionId, ChatMessageEntity entity) {
        // Null entities return before the DAO is touched, so no last sid is written for them.
        if (entity == null) {
            return;
        }
        messageDao.saveMessage(sessionId, entity);
        setLastSid(sessionId, entity.sid);
    }

    public void setLastSid(long sessionId, long sid) {
        lastSidDao.saveLastSid(sessionId, sid);
    }
}
