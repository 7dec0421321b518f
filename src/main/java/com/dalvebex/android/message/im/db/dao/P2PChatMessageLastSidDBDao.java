/*
 * Stores one last sid for each pair of logged-in user and session, with the user id taken from
 * ZAIM on every call. A save inserts a new row or rewrites an existing one and removes duplicates.
 * A read picks the largest value among duplicate rows and deletes the rest, so the table converges
 * to one row per pair. Deletion drops all rows for the session. Exceptions from the database are
 * printed and swallowed, and reads fall back to 0.
 */
package com.dalvebex.android.message.im.db.dao;

import com.dalvebex.android.common.db.CommonDatabaseManager;
import com.dalvebex.android.common.db.bean.message.P2PChatMessageLastSidDBEntity;
import com.dalvebex.android.common.framework.im.ZAIM;
import com.dalvebex.android.common.utils.DebugUtils;
import com.talreren.base.util.CollectionUtils;
import com.talreren.common.db.gen.P2PChatMessageLastSidDBEntityDao;

import java.util.List;

public class P2PChatMessageLastSidDBDao {
    public P2PChatMessageLastSidDBEntityDao entityDao;
    public static final String TAG = "P2PChatMessageLastSidDBDao";

    /**
     * The generated DAO is obtained once from the shared database manager's DaoSession and kept
     * for all later calls.
     */
    public P2PChatMessageLastSidDBDao() {
        this.entityDao = CommonDatabaseManager.getInstance(ZAIM.getContext()).getDaoSession().getP2PChatMessageLastSidDBEntityDao();
    }

    public void saveLastSid(long sessionId, long lastSid) {
        long loginUserId = ZAIM.getUserId();
        // A session id of 0 or below, or a user id of 0, is logged and the write is skipped.
        if (sessionId <= 0 || loginUserId == 0) {
            DebugUtils.logMessage(TAG, "异常：saveLastSid() ：sessionId:" + sessionId + " loginUserId:" + loginUserId);
            return;
        }

        List<P2PChatMessageLastSidDBEntity> entities = null;
        try {
            entities = entityDao.queryBuilder().where(P2PChatMessageLastSidDBEntityDao.Properties.LoginUserId.eq(loginUserId)).where(P2PChatMessageLastSidDBEntityDao.Properties.SessionId.eq(sessionId)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (CollectionUtils.isEmpty(entities)) {
                P2PChatMessageLastSidDBEntity entity = new P2PChatMessageLastSidDBEntity(loginUserId, sessionId, lastSid);
                entityDao.insert(entity);
                return;
            }
            // The first row in query order is the one kept and rewritten, whatever its current
            // value; the query sets no sort order.
            final P2PChatMessageLastSidDBEntity maxEntity = entities.get(0);
            if (entities.size() > 1) {
                // Duplicates are deleted only after the kept row is taken out of the list, so that
                // row survives and is then updated.
                entities.remove(maxEntity);
                entityDao.deleteInTx(entities);
            }
            // The value is overwritten unconditionally, so a smaller lastSid replaces a larger
            // one.
            maxEntity.lastSid = lastSid;
            entityDao.update(maxEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getLastSid(long sessionId) {
        long loginUserId = ZAIM.getUserId();
        if (sessionId <= 0 || loginUserId == 0) {
            DebugUtils.logMessage(TAG, "异常：getLastSid() ：sessionId:" + sessionId + " loginUserId:" + loginUserId);
            return 0;
        }

        try {
            List<P2PChatMessageLastSidDBEntity> entities = entityDao.queryBuilder().where(P2PChatMessageLastSidDBEntityDao.Properties.LoginUserId.eq(loginUserId)).where(P2PChatMessageLastSidDBEntityDao.Properties.SessionId.eq(sessionId)).list();
            if (CollectionUtils.isNotEmpty(entities)) {
                // With exactly one row, its value is returned as stored, with no comparison
                // against 0.
                if (entities.size() == 1) {
                    return entities.get(0).lastSid;
                } else {
                    P2PChatMessageLastSidDBEntity maxEntity = null;
                    long maxSid = 0;
                    for (P2PChatMessageLastSidDBEntity entity : entities) {
                        // Only values strictly above the running maximum, which starts at 0, are
                        // selected. For rows holding 3, 12 and 8, maxSid becomes 12.
                        if (entity != null && entity.lastSid > maxSid) {
                            maxSid = entity.lastSid;
                            maxEntity = entity;
                        }

                    }

                    // 删除非最大sid的数据
                    if (maxEntity != null) {
                        entities.remove(maxEntity);
                    }
                    // This deletes every row except the maximum, leaving only the 12 in the
                    // example. When all values are 0 or less, nothing was selected, so all rows
                    // are deleted and 0 is returned.
                    entityDao.deleteInTx(entities);

                    return maxSid;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Covers both an empty result and any exception thrown by the query or the delete.
        return 0;
    }

    public void deleteLastSid(long sessionId) {
        try {
            // Unlike save and get, this path checks neither id and removes all rows for the
            // current user and this session.
            List<P2PChatMessageLastSidDBEntity> entity = entityDao.queryBuilder()
                    .where(P2PChatMessageLastSidDBEntityDao.Properties.LoginUserId.eq(ZAIM.getUserId()))
                    .where(P2PChatMessageLastSidDBEntityDao.Properties.SessionId.eq(sessionId))
                    .list();
            if (CollectionUtils.isNotEmpty(entity)) {
                entityDao.deleteInTx(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
