package com.dalvebex.android.common.db.bean.message;

/**
 * 单聊中已拉取到的最后一条消息的sid，每个登录用户每个会话一条
 */
public class P2PChatMessageLastSidDBEntity {

    public Long idDB;

    public long loginUserId;

    public long sessionId;

    public long lastSid;

    public P2PChatMessageLastSidDBEntity(Long idDB, long loginUserId, long sessionId, long lastSid) {
        this.idDB = idDB;
        this.loginUserId = loginUserId;
        this.sessionId = sessionId;
        this.lastSid = lastSid;
    }

    public P2PChatMessageLastSidDBEntity(long loginUserId, long sessionId, long lastSid) {
        this(null, loginUserId, sessionId, lastSid);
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

    public long getLastSid() {
        return lastSid;
    }

    public void setLastSid(long lastSid) {
        this.lastSid = lastSid;
    }
}
