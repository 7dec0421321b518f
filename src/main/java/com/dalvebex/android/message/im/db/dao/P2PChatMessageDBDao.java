/*
 * Stores one-to-one chat messages in a generated DAO table, scoped by the logged-in user id and a
 * numeric session id, with each message identified by its sid. Saves delete rows that already hold
 * the same sids, then insertOrReplace the converted rows and save each sender's info through
 * UserInfoDBDao. Queries convert rows back to ChatMessageEntity, including a filtered lookup of
 * received messages by mail type. A session id of 0 or below, or a user id of 0, makes the save
 * and clear paths log where shown and return without touching the database.
 */
package com.dalvebex.android.message.im.db.dao;

import com.dalvebex.android.common.db.CommonDatabaseManager;
import com.dalvebex.android.common.db.bean.message.P2PChatMessageDBEntity;
import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.base.util.CollectionUtils;
import com.talreren.common.db.gen.P2PChatMessageDBEntityDao;
import com.talreren.im.utils.JsonUtils;
import com.talreren.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class P2PChatMessageDBDao {

  public static final String TAG = P2PChatMessageDBDao.class.getSimpleName();
  /**
   * Generated DAO for the one-to-one message table from the shared DaoSession; queries always
   * filter by the login user and the session.
   */
  public P2PChatMessageDBEntityDao messageDao;
  public UserInfoDBDao userInfoDao;

  public P2PChatMessageDBDao() {
    messageDao = CommonDatabaseManager.getInstance(ZAIM.getContext())
        .getDaoSession()
        .getP2PChatMessageDBEntityDao();
    userInfoDao = new UserInfoDBDao();
  }

  /**
   * 保存单条信息
   */
  public void saveMessage(Long sessionId, ChatMessageEntity chatMessageEntity) {
    long loginUserId = ZAIM.getUserId();
    if (chatMessageEntity == null || chatMessageEntity.id == null ||
        sessionId <= 0 || loginUserId == 0) {
      LogUtils.info("异常：saveMessage()：" + "sessionId:" + sessionId + " loginUserId:" + loginUserId);
      return;
    }

    try {
      // Removes any stored copy with the same user, session and sid before writing, so saving a
      // message again replaces it even if its row key differs.
      clearDBMessageBySid(sessionId, chatMessageEntity.sid);

      P2PChatMessageDBEntity dbEntity = P2PChatMessageDBEntity.getDBEntityByChatMessageEntity(
          loginUserId, sessionId, chatMessageEntity);

      messageDao.insertOrReplace(dbEntity);
      // Sender info is written after the message row.
      userInfoDao.saveUserInfo(dbEntity.senderInfo);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 保存多条消息
   */
  public void saveMessages(Long sessionId, List<ChatMessageEntity> chatMessageEntities) {
    long loginUserId = ZAIM.getUserId();
    if (CollectionUtils.isEmpty(chatMessageEntities) || loginUserId == 0 || sessionId <= 0) {
      LogUtils.error(TAG, "异常：saveMessages()：" + "sessionId:" + sessionId + " loginUserId:" + loginUserId);
      return;
    }
    try {
      List<Long> sids = new ArrayList<>();
      List<P2PChatMessageDBEntity> dbEntities = new ArrayList<>();
      for (ChatMessageEntity chatMessageEntity : chatMessageEntities) {
        sids.add(chatMessageEntity.sid);
        P2PChatMessageDBEntity dbEntity =
            P2PChatMessageDBEntity.getDBEntityByChatMessageEntity(loginUserId, sessionId,
                chatMessageEntity);
        dbEntities.add(dbEntity);
        userInfoDao.saveUserInfo(dbEntity.senderInfo);
      }
      // The delete must run before insertOrReplaceInTx; otherwise, rows for sids in this batch
      // whose keys differ would stay alongside the new copies.
      clearDBMessageBySids(sessionId, sids);
      messageDao.insertOrReplaceInTx(dbEntities);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Deletes all rows for this user and session whose sid appears in the list; an empty match
   * issues no delete.
   */
  public final void clearDBMessageBySids(Long sessionId, List<Long> sids) {
    long loginUserId = ZAIM.getUserId();
    if (CollectionUtils.isEmpty(sids) || loginUserId == 0 || sessionId <= 0) {
      LogUtils.error(TAG, "异常：clearDBMessageBySids()：" + "sessionId:" + sessionId + " loginUserId:"
          + loginUserId);
      return;
    }
    try {
      List<P2PChatMessageDBEntity> dbEntities = messageDao.queryBuilder()
          .where(P2PChatMessageDBEntityDao.Properties.LoginUserId.eq(loginUserId))
          .where(P2PChatMessageDBEntityDao.Properties.SessionId.eq(sessionId))
          .where(P2PChatMessageDBEntityDao.Properties.Sid.in(sids))
          .list();
      if (CollectionUtils.isNotEmpty(dbEntities)) {
        messageDao.deleteInTx(dbEntities);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Single-sid variant; a sid or session id of 0 or below, or no logged-in user, stops before any
   * query.
   */
  public final void clearDBMessageBySid(Long sessionId, Long sid) {
    long loginUserId = ZAIM.getUserId();
    if (sid <= 0 || sessionId <= 0 || loginUserId == 0) {
      LogUtils.error(TAG, "异常：clearDBMessageBySid()：" + "sessionId:" + sessionId + " loginUserId:"
          + loginUserId);
      return;
    }
    try {
      List<P2PChatMessageDBEntity> dbEntities = messageDao.queryBuilder()
          .where(P2PChatMessageDBEntityDao.Properties.LoginUserId.eq(loginUserId))
          .where(P2PChatMessageDBEntityDao.Properties.SessionId.eq(sessionId))
          .where(P2PChatMessageDBEntityDao.Properties.Sid.eq(sid))
          .list();
      if (CollectionUtils.isNotEmpty(dbEntities)) {
        messageDao.deleteInTx(dbEntities);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 批量查询数据库中的ChatMessageEntity
   */
  public List<ChatMessageEntity> queryMessagesBySids(Long sessionId, final long[] sids) {
    long loginUserId = ZAIM.getUserId();
    if (sids == null || sids.length == 0 || loginUserId == 0) {
      LogUtils.error(TAG, "异常：queryMessagesBySids()：" + "sessionId:" + sessionId + " loginUserId:"
          + loginUserId);
      return null;
    }
    // Boxes the primitive sids into a List<Long> for the in() condition.
    List<Long> sidList = new ArrayList<>();
    for (long sid : sids) {
      sidList.add(sid);
    }
    try {
      List<P2PChatMessageDBEntity> dbEntities = messageDao.queryBuilder()
          .where(P2PChatMessageDBEntityDao.Properties.LoginUserId.eq(loginUserId))
          .where(P2PChatMessageDBEntityDao.Properties.SessionId.eq(sessionId))
          .where(P2PChatMessageDBEntityDao.Properties.Sid.in(sidList))
          .list();
      if (!CollectionUtils.isEmpty(dbEntities)) {
        List<ChatMessageEntity> chatMessageEntities = new ArrayList<>();
        for (P2PChatMessageDBEntity dbEntity : dbEntities) {
          if (dbEntity != null) {
            chatMessageEntities.add(
                P2PChatMessageDBEntity.getChatMessageEntityByDBEntity(dbEntity));
          }
        }

        // Logs the full JSON of the matched rows on every successful query.
        LogUtils.info(TAG, "queryMessagesBySids()\n" + JsonUtils.toJson(dbEntities));
        return chatMessageEntities;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Takes a primitive long, so only values of 0 or below are rejected; the login user id is read
   * inside the query and is not checked.
   */
  public void clearSessionMessages(long sessionId) {
    if (sessionId <= 0) {
      return;
    }

    try {
      List<P2PChatMessageDBEntity> list = messageDao.queryBuilder()
          .where(P2PChatMessageDBEntityDao.Properties.LoginUserId.eq(ZAIM.getUserId()))
          .where(P2PChatMessageDBEntityDao.Properties.SessionId.eq(sessionId))
          .list();
      if (CollectionUtils.isNotEmpty(list)) {
        messageDao.deleteInTx(list);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the messages in this session whose receiver is the current user, of the given
   * mailType, and whose status is not -1. Example: mailType 6 returns stored type-6 messages sent
   * to the current user that are not in status -1. The session id is not validated. Returns null
   * when no user is logged in, nothing matches, or the query throws.
   */
  public List<ChatMessageEntity> getMyChatMessageByMailType(Long sessionId, int mailType) {
    long loginUserId = ZAIM.getUserId();
    if (loginUserId == 0) {
      LogUtils.error(TAG, "异常：getMyChatMessageByMailType()：" + "sessionId:" + sessionId
          + " loginUserId:" + loginUserId);
      return null;
    }
    try {
      List<P2PChatMessageDBEntity> dbEntities = messageDao.queryBuilder()
          .where(P2PChatMessageDBEntityDao.Properties.LoginUserId.eq(loginUserId))
          .where(P2PChatMessageDBEntityDao.Properties.SessionId.eq(sessionId))
          .where(P2PChatMessageDBEntityDao.Properties.ReceiverId.eq(loginUserId))
          .where(P2PChatMessageDBEntityDao.Properties.MailType.eq(mailType))
          .where(P2PChatMessageDBEntityDao.Properties.Status.notEq(-1))
          .list();
      if (!CollectionUtils.isEmpty(dbEntities)) {
        List<ChatMessageEntity> chatMessageEntities = new ArrayList<>();
        for (P2PChatMessageDBEntity dbEntity : dbEntities) {
          if (dbEntity != null) {
            chatMessageEntities.add(
                P2PChatMessageDBEntity.getChatMessageEntityByDBEntity(dbEntity));
          }
        }
        // Logs the matched rows as JSON before returning the converted list.
        LogUtils.info(TAG, "getMyChatMessageByMailType()\n" + JsonUtils.toJson(dbEntities));
        return chatMessageEntities;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
