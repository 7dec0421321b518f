/*
 * Keeps one "last sid" value per pair of login user and string session id in a generated DAO
 * table. saveLastSid overwrites the stored value or inserts a new row, and if it finds several
 * rows it keeps the first and deletes the rest. getLastSid returns the stored value and, when
 * duplicates exist, keeps the row with the largest value and deletes the others. An empty or "0"
 * session id is logged and ignored, and getLastSid returns 0 in that case.
 */
package com.dalvebex.android.message.im.db.dao;

import android.text.TextUtils;

import com.dalvebex.android.common.db.CommonDatabaseManager;
import com.dalvebex.android.common.db.bean.message.GroupChatMessageLastSidDBEntity;
import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.utils.DebugUtils;
import com.talreren.base.util.CollectionUtils;
import com.talreren.common.db.gen.GroupChatMessageLastSidDBEntityDao;

import java.util.List;

public class GroupChatMessageLastSidDBDao {

  public static final String TAG = GroupChatMessageLastSidDBDao.class.getSimpleName();
  public GroupChatMessageLastSidDBEntityDao lastSidDao;

  public GroupChatMessageLastSidDBDao() {
    lastSidDao = CommonDatabaseManager.getInstance(
        ZAIM.getContext()).getDaoSession().getGroupChatMessageLastSidDBEntityDao();
  }

  /**
   * 保存会话最后一条消息的ID
   */
  public void saveLastSid(String sessionId, long lastSid) {
    long loginUserId = ZAIM.getUserId();
    if (TextUtils.isEmpty(sessionId) || "0".equals(sessionId)) {
      DebugUtils.logMessage(TAG, "异常：saveLastSid() ：" + "sessionId:" + sessionId + " loginUserId:"
          + loginUserId);
      return;
    }
    List<GroupChatMessageLastSidDBEntity> list = null;
    try {
      list = lastSidDao.queryBuilder()
          .where(GroupChatMessageLastSidDBEntityDao.Properties.LoginUserId.eq(loginUserId))
          .where(GroupChatMessageLastSidDBEntityDao.Properties.SessionId.eq(sessionId))
          .list();
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      if (CollectionUtils.isEmpty(list)) {
        lastSidDao.insert(
            new GroupChatMessageLastSidDBEntity(loginUserId, sessionId, lastSid));
        return;
      }
      // The first row is kept and updated to the new value, whether it is larger or smaller.
      // Example: stored 50, save 40 gives 40. Any extra rows are deleted first.
      GroupChatMessageLastSidDBEntity dbEntity = list.get(0);
      if (list.size() > 1) {
        list.remove(dbEntity);
        lastSidDao.deleteInTx(list);
      }
      dbEntity.lastSid = lastSid;
      lastSidDao.update(dbEntity);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取最后一条信息的ID
   */
  public long getLastSid(String sessionId) {
    long loginUserId = ZAIM.getUserId();
    if (TextUtils.isEmpty(sessionId) || "0".equals(sessionId)) {
      DebugUtils.logMessage(TAG, "异常：getLastSid() ：" + "sessionId:" + sessionId + " loginUserId:"
          + loginUserId);
      return 0;
    }
    try {
      List<GroupChatMessageLastSidDBEntity> list = lastSidDao.queryBuilder()
          .where(GroupChatMessageLastSidDBEntityDao.Properties.LoginUserId.eq(loginUserId))
          .where(GroupChatMessageLastSidDBEntityDao.Properties.SessionId.eq(sessionId))
          .list();
      if (CollectionUtils.isNotEmpty(list)) {
        if (list.size() == 1) {
          return list.get(0).lastSid;
        }
        long lastSid = 0;
        GroupChatMessageLastSidDBEntity last = null;
        for (GroupChatMessageLastSidDBEntity entity : list) {
          if (entity != null && entity.lastSid > lastSid) {
            lastSid = entity.lastSid;
            last = entity;
          }
        }
        // If every row holds 0 or less, no row is kept, all rows are deleted, and 0 is returned.
        if (last != null) {
          list.remove(last);
        }
        lastSidDao.deleteInTx(list);
        return lastSid;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * No session id check is done here; the current login user id is read inside the query.
   */
  public void clearSessionLastSid(String sessionId) {
    try {
      List<GroupChatMessageLastSidDBEntity> list = lastSidDao.queryBuilder()
          .where(GroupChatMessageLastSidDBEntityDao.Properties.LoginUserId.eq(ZAIM.getUserId()))
          .where(GroupChatMessageLastSidDBEntityDao.Properties.SessionId.eq(sessionId))
          .list();
      if (CollectionUtils.isNotEmpty(list)) {
        lastSidDao.deleteInTx(list);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
