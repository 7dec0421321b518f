package com.talreren.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalvebex.android.common.db.bean.message.SessionDBEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SESSION_DBENTITY".
 */
public class SessionDBEntityDao extends AbstractDao<SessionDBEntity, Long> {

    public static final String TABLENAME = "SESSION_DBENTITY";

    /**
     * Properties of entity SessionDBEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The unique index on LOGIN_USER_ID with SESSION_ID makes insertOrReplace replace a user's
         * earlier row for the same session.
         */
        public final static Property IdDB = new Property(0, Long.class, "idDB", true, "_id");
        public final static Property LoginUserId = new Property(1, long.class, "loginUserId", false, "LOGIN_USER_ID");
        public final static Property SessionId = new Property(2, long.class, "sessionId", false, "SESSION_ID");
        public final static Property LastTime = new Property(3, long.class, "lastTime", false, "LAST_TIME");
        public final static Property UnreadNum = new Property(4, int.class, "unreadNum", false, "UNREAD_NUM");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
    }


    public SessionDBEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SESSION_DBENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: idDB
                "\"LOGIN_USER_ID\" INTEGER NOT NULL ," + // 1: loginUserId
                "\"SESSION_ID\" INTEGER NOT NULL ," + // 2: sessionId
                "\"LAST_TIME\" INTEGER NOT NULL ," + // 3: lastTime
                "\"UNREAD_NUM\" INTEGER NOT NULL ," + // 4: unreadNum
                "\"CONTENT\" TEXT);"); // 5: content
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SESSION_DBENTITY_LOGIN_USER_ID_SESSION_ID" +
                " ON \"SESSION_DBENTITY\"" +
                " (\"LOGIN_USER_ID\" ASC,\"SESSION_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SESSION_DBENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, SessionDBEntity entity) {
        stmt.clearBindings();
 
        Long idDB = entity.getIdDB();
        if (idDB != null) {
            stmt.bindLong(1, idDB);
        }
        stmt.bindLong(2, entity.getLoginUserId());
        stmt.bindLong(3, entity.getSessionId());
        stmt.bindLong(4, entity.getLastTime());
        stmt.bindLong(5, entity.getUnreadNum());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, SessionDBEntity entity) {
        stmt.clearBindings();
 
        Long idDB = entity.getIdDB();
        if (idDB != null) {
            stmt.bindLong(1, idDB);
        }
        stmt.bindLong(2, entity.getLoginUserId());
        stmt.bindLong(3, entity.getSessionId());
        stmt.bindLong(4, entity.getLastTime());
        stmt.bindLong(5, entity.getUnreadNum());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SessionDBEntity readEntity(Cursor cursor, int offset) {
        SessionDBEntity entity = new SessionDBEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idDB
            cursor.getLong(offset + 1), // loginUserId
            cursor.getLong(offset + 2), // sessionId
            cursor.getLong(offset + 3), // lastTime
            cursor.getInt(offset + 4), // unreadNum
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // content
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SessionDBEntity entity, int offset) {
        entity.setIdDB(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginUserId(cursor.getLong(offset + 1));
        entity.setSessionId(cursor.getLong(offset + 2));
        entity.setLastTime(cursor.getLong(offset + 3));
        entity.setUnreadNum(cursor.getInt(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    public final Long updateKeyAfterInsert(SessionDBEntity entity, long rowId) {
        entity.setIdDB(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SessionDBEntity entity) {
        if(entity != null) {
            return entity.getIdDB();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SessionDBEntity entity) {
        return entity.getIdDB() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
