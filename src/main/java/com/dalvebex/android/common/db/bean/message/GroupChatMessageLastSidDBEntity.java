package com.dalvebex.android.common.db.bean.message;

/**
 * 群聊中已拉取到的最后一条消息的sid，每个登录用户每个会话一条
 */
public class GroupChatMessageLastSidDBEntity {

    public Long idDB;

    public long loginUserId;

    public String sessionId;

    public long lastSid;

    public GroupChatMessageLastSidDBEntity(Long idDB, long loginUserId, String sessionId, long lastSid) {
        this.idDB = idDB;
        this.loginUserId = loginUserId;
        this.sessionId = sessionId;
        this.lastSid = lastSid;
    }

    public GroupChatMessageLastSidDBEntity(long loginUserId, String sessionId, long lastSid) {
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

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getLastSid() {
        return lastSid;
    }

    public void setLastSid(long lastSid) {
        this.lastSid = lastSid;
    }
}
