/*
 * Stores group chat messages in a generated DAO table, scoped by the logged-in user id and a
 * string session id, with each message identified by its sid. Writes first delete rows that
 * already hold the same sids, then insertOrReplace the converted rows and save each sender's info
 * through UserInfoDBDao. Reads query the same scope and convert the rows back to
 * ChatMessageEntity. Both DAOs are created once in the constructor from the database manager bound
 * to the ZAIM context. An empty or "0" session id, or a user id of 0, is logged and skipped in the
 * save and clear paths.
 */
package com.dalvebex.android.message.im.db.dao;

import android.text.TextUtils;

import com.dalvebex.android.common.db.CommonDatabaseManager;
import com.dalvebex.android.common.db.bean.message.GroupChatMessageDBEntity;
import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.base.util.CollectionUtils;
import com.talreren.common.db.gen.GroupChatMessageDBEntityDao;
import com.talreren.im.utils.JsonUtils;
import com.talreren.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupChatMessageDBDao {

  public static final String TAG = GroupChatMessageDBDao.class.getSimpleName();
  /**
   * Generated DAO for the group message table, taken from the shared DaoSession; every query below
   * filters it by the login user and the session.
   */
  public GroupChatMessageDBEntityDao messageDao;
  public UserInfoDBDao userInfoDao;

  public GroupChatMessageDBDao() {
    messageDao = CommonDatabaseManager.getInstance(
        ZAIM.getContext()).getDaoSession().getGroupChatMessageDBEntityDao();
    userInfoDao = new UserInfoDBDao();
  }

  /**
   * 保存１条信息
   */
  public void saveMessage(String sessionId, ChatMessageEntity chatMessageEntity) {
    long loginUserId = ZAIM.getUserId();
    if (chatMessageEntity == null || chatMessageEntity.id == null || TextUtils.isEmpty(sessionId)
        || "0".equals(sessionId)
        || loginUserId == 0) {
      LogUtils.info("异常：saveMessage()：sessionId:" + sessionId + " loginUserId:" + loginUserId);
      return;
    }
    try {
      // Deletes any stored row with the same user, session and sid first, so a message saved again
      // replaces the old copy even if its row key differs.
      clearDBMessageBySid(sessionId, chatMessageEntity.sid);
      GroupChatMessageDBEntity dbEntity =
          GroupChatMessageDBEntity.getDBEntityByChatMessageEntity(loginUserId, sessionId,
              chatMessageEntity);
      messageDao.insertOrReplace(dbEntity);
      // Sender info is saved only after the message row has been written.
      userInfoDao.saveUserInfo(dbEntity.senderInfo);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 保存信息
   */
  public void saveMessages(String sessionId, List<ChatMessageEntity> chatMessageEntities) {
    long loginUserId = ZAIM.getUserId();
    if (CollectionUtils.isEmpty(chatMessageEntities)
        || loginUserId == 0
        || TextUtils.isEmpty(sessionId)
        || "0".equals(sessionId)) {
      LogUtils.error(TAG, "异常：saveMessages()：" + "sessionId:" + sessionId + " loginUserId:" + loginUserId);
      return;
    }
    try {
      List<Long> sids = new ArrayList<>();
      List<GroupChatMessageDBEntity> dbEntities = new ArrayList<>();
      for (ChatMessageEntity chatMessageEntity : chatMessageEntities) {
        sids.add(chatMessageEntity.sid);
        GroupChatMessageDBEntity dbEntity =
            GroupChatMessageDBEntity.getDBEntityByChatMessageEntity(loginUserId, sessionId,
                chatMessageEntity);
        dbEntities.add(dbEntity);
        userInfoDao.saveUserInfo(dbEntity.senderInfo);
      }
      // The delete must come before the transactional insert; otherwise, rows for sids in this
      // batch whose keys differ would stay alongside the new ones.
      clearDBMessageBySids(sessionId, sids);
      messageDao.insertOrReplaceInTx(dbEntities);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Deletes every row for this user and session whose sid is in the list. When nothing matches, no
   * delete is issued.
   */
  public final void clearDBMessageBySids(String sessionId, List<Long> sids) {
    long loginUserId = ZAIM.getUserId();
    if (CollectionUtils.isEmpty(sids)
        || loginUserId == 0
        || TextUtils.isEmpty(sessionId)
        || "0".equals(sessionId)) {
      LogUtils.error(TAG, "异常：clearDBMessageBySids()：" + "sessionId:" + sessionId + " loginUserId:"
          + loginUserId);
      return;
    }
    try {
      List<GroupChatMessageDBEntity> dbEntities = messageDao.queryBuilder()
          .where(GroupChatMessageDBEntityDao.Properties.LoginUserId.eq(loginUserId))
          .where(GroupChatMessageDBEntityDao.Properties.SessionId.eq(sessionId))
          .where(GroupChatMessageDBEntityDao.Properties.Sid.in(sids))
          .list();
      if (CollectionUtils.isNotEmpty(dbEntities)) {
        messageDao.deleteInTx(dbEntities);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same scope as the batch version but for a single sid; a sid of 0 or below is rejected before
   * any query.
   */
  public final void clearDBMessageBySid(String sessionId, Long sid) {
    long loginUserId = ZAIM.getUserId();
    if (sid <= 0 || (TextUtils.isEmpty(sessionId) || "0".equals(sessionId)) || loginUserId == 0) {
      LogUtils.error(TAG, "异常：clearDBMessageBySid()：" + "sessionId:" + sessionId + " loginUserId:"
          + loginUserId);
      return;
    }
    try {
      List<GroupChatMessageDBEntity> list = messageDao.queryBuilder()
          .where(GroupChatMessageDBEntityDao.Properties.LoginUserId.eq(loginUserId))
          .where(GroupChatMessageDBEntityDao.Properties.SessionId.eq(sessionId))
          .where(GroupChatMessageDBEntityDao.Properties.Sid.eq(sid))
          .list();
      if (CollectionUtils.isNotEmpty(list)) {
        messageDao.deleteInTx(list);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 批量查询数据库中的chatMessageEntity
   */
  public List<ChatMessageEntity> queryMessagesBySids(String sessionId, final long[] sids) {
    long loginUserId = ZAIM.getUserId();
    if (sids == null || sids.length == 0 || loginUserId == 0) {
      LogUtils.error(TAG, "异常：queryMessagesBySids()：" + "sessionId:" + sessionId + " loginUserId:"
          + loginUserId);
      return null;
    }
    // Boxes the primitive array into a List<Long> so it can be passed to the in() condition.
    List<Long> list = new ArrayList<>();
    for (long sid : sids) {
      list.add(sid);
    }
    try {
      List<GroupChatMessageDBEntity> dbEntities = messageDao.queryBuilder()
          .where(GroupChatMessageDBEntityDao.Properties.LoginUserId.eq(loginUserId))
          .where(GroupChatMessageDBEntityDao.Properties.SessionId.eq(sessionId))
          .where(GroupChatMessageDBEntityDao.Properties.Sid.in(list))
          .list();
      if (!CollectionUtils.isEmpty(dbEntities)) {
        List<ChatMessageEntity> chatMessageEntities = new ArrayList<>();
        for (GroupChatMessageDBEntity dbEntity : dbEntities) {
          if (dbEntity != null) {
            chatMessageEntities.add(
                GroupChatMessageDBEntity.getChatMessageEntityByDBEntity(dbEntity));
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
   * There is no login-user check; the current id is read inside the query, and only the session id
   * is validated.
   */
  public void clearSessionMessages(String sessionId) {
    if (TextUtils.isEmpty(sessionId) || "0".equals(sessionId)) {
      return;
    }
    try {
      List<GroupChatMessageDBEntity> list = messageDao.queryBuilder()
          .where(GroupChatMessageDBEntityDao.Properties.LoginUserId.eq(ZAIM.getUserId()))
          .where(GroupChatMessageDBEntityDao.Properties.SessionId.eq(sessionId))
          .list();
      if (CollectionUtils.isNotEmpty(list)) {
        messageDao.deleteInTx(list);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
