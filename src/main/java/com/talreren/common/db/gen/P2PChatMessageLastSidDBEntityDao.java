package com.talreren.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalvebex.android.common.db.bean.message.P2PChatMessageLastSidDBEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "P2_PCHAT_MESSAGE_LAST_SID_DBENTITY".
 */
public class P2PChatMessageLastSidDBEntityDao extends AbstractDao<P2PChatMessageLastSidDBEntity, Long> {

    public static final String TABLENAME = "P2_PCHAT_MESSAGE_LAST_SID_DBENTITY";

    /**
     * Properties of entity P2PChatMessageLastSidDBEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property IdDB = new Property(0, Long.class, "idDB", true, "_id");
        public final static Property LoginUserId = new Property(1, long.class, "loginUserId", false, "LOGIN_USER_ID");
        public final static Property SessionId = new Property(2, long.class, "sessionId", false, "SESSION_ID");
        public final static Property LastSid = new Property(3, long.class, "lastSid", false, "LAST_SID");
    }


    public P2PChatMessageLastSidDBEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"P2_PCHAT_MESSAGE_LAST_SID_DBENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: idDB
                "\"LOGIN_USER_ID\" INTEGER NOT NULL ," + // 1: loginUserId
                "\"SESSION_ID\" INTEGER NOT NULL ," + // 2: sessionId
                "\"LAST_SID\" INTEGER NOT NULL );"); // 3: lastSid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_P2_PCHAT_MESSAGE_LAST_SID_DBENTITY_LOGIN_USER_ID" +
                " ON \"P2_PCHAT_MESSAGE_LAST_SID_DBENTITY\"" +
                " (\"LOGIN_USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"P2_PCHAT_MESSAGE_LAST_SID_DBENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, P2PChatMessageLastSidDBEntity entity) {
        stmt.clearBindings();
 
        Long idDB = entity.getIdDB();
        if (idDB != null) {
            stmt.bindLong(1, idDB);
        }
        stmt.bindLong(2, entity.getLoginUserId());
        stmt.bindLong(3, entity.getSessionId());
        stmt.bindLong(4, entity.getLastSid());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, P2PChatMessageLastSidDBEntity entity) {
        stmt.clearBindings();
 
        Long idDB = entity.getIdDB();
        if (idDB != null) {
            stmt.bindLong(1, idDB);
        }
        stmt.bindLong(2, entity.getLoginUserId());
        stmt.bindLong(3, entity.getSessionId());
        stmt.bindLong(4, entity.getLastSid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public P2PChatMessageLastSidDBEntity readEntity(Cursor cursor, int offset) {
        P2PChatMessageLastSidDBEntity entity = new P2PChatMessageLastSidDBEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idDB
            cursor.getLong(offset + 1), // loginUserId
            cursor.getLong(offset + 2), // sessionId
            cursor.getLong(offset + 3) // lastSid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, P2PChatMessageLastSidDBEntity entity, int offset) {
        entity.setIdDB(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginUserId(cursor.getLong(offset + 1));
        entity.setSessionId(cursor.getLong(offset + 2));
        entity.setLastSid(cursor.getLong(offset + 3));
     }
    
    @Override
    public final Long updateKeyAfterInsert(P2PChatMessageLastSidDBEntity entity, long rowId) {
        entity.setIdDB(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(P2PChatMessageLastSidDBEntity entity) {
        if(entity != null) {
            return entity.getIdDB();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(P2PChatMessageLastSidDBEntity entity) {
        return entity.getIdDB() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
