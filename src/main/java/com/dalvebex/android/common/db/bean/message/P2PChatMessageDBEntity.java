package com.dalvebex.android.common.db.bean.message;

import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.common.db.gen.DaoSession;
import com.talreren.common.db.gen.UserInfoDBEntityDao;

import org.greenrobot.greendao.DaoException;

/**
 * 单聊消息的本地缓存，按登录用户和会话(对方uid)存。
 * senderInfo 是发送者的头像昵称，按 uid 关联 UserInfoDBEntity。
 */
public class P2PChatMessageDBEntity {

    public Long idDB;

    public long loginUserId;

    public long sessionId;

    public String id;

    public long timestamp;

    public int sendState;

    public long mailId;

    public int sendType;

    public int unread;

    public int visible;

    public int status;

    public long sid;

    public Long uid;

    public long receiverId;

    public int mailType;

    public String content;

    public String extra;

    public UserInfoDBEntity senderInfo;

    public transient DaoSession daoSession;

    public transient Long senderInfo__resolvedKey;

    public P2PChatMessageDBEntity(Long idDB, long loginUserId, long sessionId, String id, long timestamp, int sendState, long mailId, int sendType, int unread, int visible, int status, long sid, Long uid, long receiverId, int mailType, String content, String extra) {
        this.idDB = idDB;
        this.loginUserId = loginUserId;
        this.sessionId = sessionId;
        this.id = id;
        this.timestamp = timestamp;
        this.sendState = sendState;
        this.mailId = mailId;
        this.sendType = sendType;
        this.unread = unread;
        this.visible = visible;
        this.status = status;
        this.sid = sid;
        this.uid = uid;
        this.receiverId = receiverId;
        this.mailType = mailType;
        this.content = content;
        this.extra = extra;
    }

    public P2PChatMessageDBEntity() {
    }

    /**
     * 把收发的聊天消息转成要存的一行，发送者的头像昵称放进 senderInfo（消息没带时为 null）
     */
    public static P2PChatMessageDBEntity getDBEntityByChatMessageEntity(long loginUserId, long sessionId,
            ChatMessageEntity entity) {
        P2PChatMessageDBEntity dbEntity = new P2PChatMessageDBEntity(null, loginUserId, sessionId, entity.id, entity.timestamp,
                entity.sendState, entity.mailId, entity.sendType, entity.unread, entity.visible, entity.status,
                entity.sid, entity.uid, entity.receiverId, entity.mailType, entity.content, entity.extra);
        if (entity.avatar != null || entity.nickname != null) {
            dbEntity.senderInfo = new UserInfoDBEntity(entity.uid, entity.avatar, entity.nickname);
        }
        return dbEntity;
    }

    /**
     * 把存着的一行还原成聊天消息，头像昵称取自关联的 senderInfo
     */
    public static ChatMessageEntity getChatMessageEntityByDBEntity(P2PChatMessageDBEntity dbEntity) {
        ChatMessageEntity entity = new ChatMessageEntity();
        entity.id = dbEntity.id;
        entity.timestamp = dbEntity.timestamp;
        entity.sendState = dbEntity.sendState;
        entity.mailId = dbEntity.mailId;
        entity.sendType = dbEntity.sendType;
        entity.unread = dbEntity.unread;
        entity.visible = dbEntity.visible;
        entity.status = dbEntity.status;
        entity.sid = dbEntity.sid;
        entity.uid = dbEntity.uid == null ? 0 : dbEntity.uid;
        entity.receiverId = dbEntity.receiverId;
        entity.mailType = dbEntity.mailType;
        entity.content = dbEntity.content;
        entity.extra = dbEntity.extra;
        UserInfoDBEntity senderInfo = dbEntity.daoSession == null ? dbEntity.senderInfo : dbEntity.getSenderInfo();
        if (senderInfo != null) {
            entity.avatar = senderInfo.avatar;
            entity.nickname = senderInfo.nickname;
        }
        return entity;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public long getMailId() {
        return mailId;
    }

    public void setMailId(long mailId) {
        this.mailId = mailId;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }

    public int getMailType() {
        return mailType;
    }

    public void setMailType(int mailType) {
        this.mailType = mailType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** To-one relationship, resolved on first access. */
    public UserInfoDBEntity getSenderInfo() {
        Long __key = this.uid;
        if (senderInfo__resolvedKey == null || !senderInfo__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserInfoDBEntityDao targetDao = daoSession.getUserInfoDBEntityDao();
            UserInfoDBEntity senderInfoNew = targetDao.load(__key);
            synchronized (this) {
                senderInfo = senderInfoNew;
                senderInfo__resolvedKey = __key;
            }
        }
        return senderInfo;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
