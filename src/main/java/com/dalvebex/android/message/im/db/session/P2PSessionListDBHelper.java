/*
 * Removes a one-to-one session's stored data: messages, last sid and last read sid, each through
 * its own DAO. deleteSession clears all three inside one use case by way of the static clear...For
 * methods, which only forward to the matching instance methods of the helper they are given.
 */
package com.dalvebex.android.message.im.db.session;

import com.dalvebex.android.common.framework.usercase.Callback;
import com.dalvebex.android.common.framework.usercase.UseCase;
import com.dalvebex.android.common.framework.usercase.UseCaseUtil;
import com.dalvebex.android.message.im.db.dao.P2PChatMessageDBDao;
import com.dalvebex.android.message.im.db.dao.P2PChatMessageLastReadSidDBDao;
import com.dalvebex.android.message.im.db.dao.P2PChatMessageLastSidDBDao;

public class P2PSessionListDBHelper {

    public P2PChatMessageDBDao messageDao;
    public P2PChatMessageLastSidDBDao lastSidDao;
    public P2PChatMessageLastReadSidDBDao lastReadSidDao;

    public P2PSessionListDBHelper() {
        messageDao = new P2PChatMessageDBDao();
        lastSidDao = new P2PChatMessageLastSidDBDao();
        lastReadSidDao = new P2PChatMessageLastReadSidDBDao();
    }


    public final void removeSessionMessages(long sessionId) {
        messageDao.clearSessionMessages(sessionId);
    }

    public void deleteSession(final long sessionId) {
        // Subscribed with a null callback, so the caller receives no result or completion notice.
        UseCaseUtil.createManager().build(new UseCase<Object>() {
            @Override
            public Object exe() {
                // The enclosing instance is passed explicitly because the static helpers take it
                // as a parameter; messages go first, then the last sid, then the last read sid.
                clearMessagesFor(P2PSessionListDBHelper.this, sessionId);
                clearLastSidFor(P2PSessionListDBHelper.this, sessionId);
                clearLastReadSidFor(P2PSessionListDBHelper.this, sessionId);
                return new Object();
            }
        }).subscribe((Callback) null);
    }

    public final void removeLastReadSid(long sessionId) {
        lastReadSidDao.deleteLastReadSid(sessionId);
    }

    public final void removeLastSid(long sessionId) {
        lastSidDao.deleteLastSid(sessionId);
    }

    /**
     * Each static wrapper forwards to the given helper; a null helper throws NullPointerException
     * before any DAO is reached.
     */
    public static void clearMessagesFor(P2PSessionListDBHelper p2PSessionListDBHelper, long sessionId) {
        p2PSessionListDBHelper.removeSessionMessages(sessionId);
    }

    public static void clearLastReadSidFor(P2PSessionListDBHelper p2PSessionListDBHelper, long sessionId) {
        p2PSessionListDBHelper.removeLastReadSid(sessionId);
    }

    public static void clearLastSidFor(P2PSessionListDBHelper p2PSessionListDBHelper, long sessionId) {
        p2PSessionListDBHelper.removeLastSid(sessionId);
    }
}
