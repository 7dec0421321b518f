package com.dalvebex.android.common.db.bean.message;

/**
 * 会话列表中的一条会话：登录用户、对方uid(sessionId)、最后一条消息的时间和内容、未读数。
 * 每个登录用户每个会话一条，再次保存时替换原来的那条。
 */
public class SessionDBEntity {

    public Long idDB;

    public long loginUserId;

    public long sessionId;

    public long lastTime;

    public int unreadNum;

    public String content;

    public SessionDBEntity(Long idDB, long loginUserId, long sessionId, long lastTime, int unreadNum,
            String content) {
        this.idDB = idDB;
        this.loginUserId = loginUserId;
        this.sessionId = sessionId;
        this.lastTime = lastTime;
        this.unreadNum = unreadNum;
        this.content = content;
    }

    public SessionDBEntity() {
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

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
