/*
 * Base for per-session message database helpers; it holds the session id that subclasses pass to
 * their DAO calls.
 */
package com.dalvebex.android.message.im.db.message;

import com.dalvebex.android.common.framework.im.ZAIM;

public abstract class ADBMessageHelper<SessionId, MessageEntity> {
    public SessionId sessionId;

    public ADBMessageHelper(SessionId mSessionId) {
        this.sessionId = mSessionId;
        ZAIM.getUserId();
    }
}
