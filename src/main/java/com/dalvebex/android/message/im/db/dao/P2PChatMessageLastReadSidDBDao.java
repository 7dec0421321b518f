/*
 * Keeps one last-read sid for each pair of logged-in user and session in a database table. The
 * user id is read from ZAIM on every call, so rows belong to whoever is signed in at that moment.
 * Saving inserts a row when none exists; otherwise it overwrites one row and deletes any extras.
 * Reading returns the largest stored value and deletes the other rows as a side effect, and
 * deleting removes every row for the session. Database errors are caught and printed, so callers
 * never see an exception, and a failed read yields 0.
 */
package com.dalvebex.android.message.im.db.dao;

import com.dalvebex.android.common.db.CommonDatabaseManager;
import com.dalvebex.android.common.db.bean.message.P2PChatMessageLastReadSidDBEntity;
import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.utils.DebugUtils;
import com.talreren.base.util.CollectionUtils;
import com.talreren.common.db.gen.P2PChatMessageLastReadSidDBEntityDao;

import java.util.List;

public class P2PChatMessageLastReadSidDBDao {
    public P2PChatMessageLastReadSidDBEntityDao entityDao;
    public static final String TAG = "P2PChatMessageLastReadSidDBDao";

    /**
     * The DAO is taken once from the shared database manager's session and reused by every method.
     */
    public P2PChatMessageLastReadSidDBDao() {
        this.entityDao = CommonDatabaseManager.getInstance(ZAIM.getContext()).getDaoSession().getP2PChatMessageLastReadSidDBEntityDao();
    }

    public void saveLastReadSid(long sessionId, long lastReadSid) {
        long loginUserId = ZAIM.getUserId();
        // A non-positive session id or a user id of 0 makes the save a logged no-op.
        if (sessionId <= 0 || loginUserId == 0) {
            DebugUtils.logMessage(TAG, "异常：saveLastReadSid() ：sessionId:" + sessionId + " loginUserId:" + loginUserId);
            return;
        }

        List<P2PChatMessageLastReadSidDBEntity> entities = null;
        try {
            entities = entityDao.queryBuilder().where(P2PChatMessageLastReadSidDBEntityDao.Properties.LoginUserId.eq(loginUserId)).where(P2PChatMessageLastReadSidDBEntityDao.Properties.SessionId.eq(sessionId)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (CollectionUtils.isEmpty(entities)) {
                P2PChatMessageLastReadSidDBEntity entity = new P2PChatMessageLastReadSidDBEntity(loginUserId, sessionId, lastReadSid);
                entityDao.insert(entity);
                return;
            }
            // The kept row is whichever the query returned first, since no ordering is applied.
            // The new value replaces the stored one even when it is smaller.
            final P2PChatMessageLastReadSidDBEntity maxEntity = entities.get(0);
            if (entities.size() > 1) {
                // Removing the kept row from the list first means deleteInTx drops only the
                // duplicates, which leaves exactly one row for the pair.
                entities.remove(maxEntity);
                entityDao.deleteInTx(entities);
            }
            maxEntity.lastReadSid = lastReadSid;
            entityDao.update(maxEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getLastReadSid(long sessionId) {
        long loginUserId = ZAIM.getUserId();
        if (sessionId <= 0 || loginUserId == 0) {
            DebugUtils.logMessage(TAG, "异常：getLastReadSid() ：sessionId:" + sessionId + " loginUserId:" + loginUserId);
            return 0;
        }

        try {
            List<P2PChatMessageLastReadSidDBEntity> entities = entityDao.queryBuilder().where(P2PChatMessageLastReadSidDBEntityDao.Properties.LoginUserId.eq(loginUserId)).where(P2PChatMessageLastReadSidDBEntityDao.Properties.SessionId.eq(sessionId)).list();
            if (CollectionUtils.isNotEmpty(entities)) {
                // A single row's value is returned directly, even if it is 0 or negative.
                if (entities.size() == 1) {
                    return entities.get(0).lastReadSid;
                } else {
                    P2PChatMessageLastReadSidDBEntity maxEntity = null;
                    long maxSid = 0;
                    for (P2PChatMessageLastReadSidDBEntity entity : entities) {
                        // Because the search starts at 0 with a strict greater-than, rows at 0 or
                        // below are never chosen. For stored values 5, 9 and 7, the loop ends with
                        // maxSid 9.
                        if (entity != null && entity.lastReadSid > maxSid) {
                            maxSid = entity.lastReadSid;
                            maxEntity = entity;
                        }

                    }

                    // 删除非最大sid的数据
                    if (maxEntity != null) {
                        entities.remove(maxEntity);
                    }
                    // The maximum row has already been taken out of the list, so this deletes only
                    // the others: 5 and 7 go and 9 stays. If no row was above 0, maxEntity is
                    // null, every row is deleted and 0 is returned.
                    entityDao.deleteInTx(entities);

                    return maxSid;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no row matched or when the query or the delete threw.
        return 0;
    }

    public void deleteLastReadSid(long sessionId) {
        try {
            // There is no session-id or user-id guard here, unlike in save and get, so every row
            // matching the current user and this session is removed.
            List<P2PChatMessageLastReadSidDBEntity> entity = entityDao.queryBuilder()
                    .where(P2PChatMessageLastReadSidDBEntityDao.Properties.LoginUserId.eq(ZAIM.getUserId()))
                    .where(P2PChatMessageLastReadSidDBEntityDao.Properties.SessionId.eq(sessionId))
                    .list();
            if (CollectionUtils.isNotEmpty(entity)) {
                entityDao.deleteInTx(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
