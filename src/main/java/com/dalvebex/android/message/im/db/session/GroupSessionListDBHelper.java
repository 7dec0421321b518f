/*
 * Removes a group session's stored data, its messages through one DAO and its last sid through
 * another, either one at a time or both together through deleteSession.
 */
package com.dalvebex.android.message.im.db.session;

import com.dalvebex.android.common.framework.usercase.Callback;
import com.dalvebex.android.common.framework.usercase.UseCase;
import com.dalvebex.android.common.framework.usercase.UseCaseUtil;
import com.dalvebex.android.message.im.db.dao.GroupChatMessageDBDao;
import com.dalvebex.android.message.im.db.dao.GroupChatMessageLastSidDBDao;

public class GroupSessionListDBHelper {

    public GroupChatMessageDBDao messageDao;
    public GroupChatMessageLastSidDBDao lastSidDao;

    public GroupSessionListDBHelper() {
        this.messageDao = new GroupChatMessageDBDao();
        this.lastSidDao = new GroupChatMessageLastSidDBDao();
    }


    public final void removeMessages(String sessionId) {
        messageDao.clearSessionMessages(sessionId);
    }

    /**
     * Deletes the messages and the last sid of the session in a use case.
     * @param sessionId
     */
    public void deleteSession(final String sessionId) {
        // Both removals run in one use case subscribed with a null callback, so the caller gets no
        // result or completion signal.
        UseCaseUtil.createManager().build(new UseCase<Object>() {
            @Override
            public Object exe() {
                removeMessages(sessionId);
                removeLastSid(sessionId);
                // The returned Object carries no data; it only satisfies the return type of exe.
                return new Object();
            }
        }).subscribe((Callback) null);
    }

    public final void removeLastSid(String sessionId) {
        lastSidDao.clearSessionLastSid(sessionId);
    }
}
