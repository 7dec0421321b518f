package com.dalvebex.android.common.db.bean.message;

/**
 * 单聊中自己读到对方消息的进度(sid)，每个登录用户每个会话一条
 */
public class P2PChatMessageLastReadSidDBEntity {

    public Long idDB;

    public long loginUserId;

    public long sessionId;

    public long lastReadSid;

    public P2PChatMessageLastReadSidDBEntity(Long idDB, long loginUserId, long sessionId, long lastReadSid) {
        this.idDB = idDB;
        this.loginUserId = loginUserId;
        this.sessionId = sessionId;
        this.lastReadSid = lastReadSid;
    }

    public P2PChatMessageLastReadSidDBEntity(long loginUserId, long sessionId, long lastReadSid) {
        this(null, loginUserId, sessionId, lastReadSid);
    }

    public Long getIdDB() {
        return idDB;
    }

    public void setIdDB(Long idDB) {
        this.idDB = idDB;
    }

    public long getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(long loginUserId) {
        this.loginUserId = loginUserId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getLastReadSid() {
        return lastReadSid;
    }

    public void setLastReadSid(long lastReadSid) {
        this.lastReadSid = lastReadSid;
    }
}
