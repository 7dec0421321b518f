/*
 * Maps P2PChatMessageLastReadSidDBEntity objects, an auto-increment key plus three long values, to
 * one SQLite table for greenDAO's AbstractDao. createTable builds the table and an ascending index
 * on LOGIN_USER_ID, dropTable removes it, bindValues writes fields into statement parameters,
 * readEntity builds or refills objects from a cursor, and updateKeyAfterInsert stores the new row
 * id on the entity. Column order, Property ordinals, cursor offsets and bind indexes (ordinal plus
 * one) must stay aligned.
 */
package com.talreren.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalvebex.android.common.db.bean.message.P2PChatMessageLastReadSidDBEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "P2_PCHAT_MESSAGE_LAST_READ_SID_DBENTITY".
 */
public class P2PChatMessageLastReadSidDBEntityDao extends AbstractDao<P2PChatMessageLastReadSidDBEntity, Long> {

    /**
     * Must equal the table name quoted in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "P2_PCHAT_MESSAGE_LAST_READ_SID_DBENTITY";

    /**
     * Properties of entity P2PChatMessageLastReadSidDBEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key; LastReadSid at ordinal 3 is read at offset + 3 and bound at index
         * 4.
         */
        public final static Property IdDB = new Property(0, Long.class, "idDB", true, "_id");
        public final static Property LoginUserId = new Property(1, long.class, "loginUserId", false, "LOGIN_USER_ID");
        public final static Property SessionId = new Property(2, long.class, "sessionId", false, "SESSION_ID");
        public final static Property LastReadSid = new Property(3, long.class, "lastReadSid", false, "LAST_READ_SID");
    }


    public P2PChatMessageLastReadSidDBEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All three non-key columns are NOT NULL because their fields are primitives;
        // AUTOINCREMENT stops deleted ids being reused, and the index statement after the table
        // reuses the same IF NOT EXISTS prefix.
        db.execSQL("CREATE TABLE " + constraint + "\"P2_PCHAT_MESSAGE_LAST_READ_SID_DBENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: idDB
                "\"LOGIN_USER_ID\" INTEGER NOT NULL ," + // 1: loginUserId
                "\"SESSION_ID\" INTEGER NOT NULL ," + // 2: sessionId
                "\"LAST_READ_SID\" INTEGER NOT NULL );"); // 3: lastReadSid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_P2_PCHAT_MESSAGE_LAST_READ_SID_DBENTITY_LOGIN_USER_ID" +
                " ON \"P2_PCHAT_MESSAGE_LAST_READ_SID_DBENTITY\"" +
                " (\"LOGIN_USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also drops its LOGIN_USER_ID index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"P2_PCHAT_MESSAGE_LAST_READ_SID_DBENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, P2PChatMessageLastReadSidDBEntity entity) {
        // Clearing first leaves parameter 1 NULL when idDB is null instead of keeping the previous
        // entity's key.
        stmt.clearBindings();
 
        // A null idDB stays NULL, so SQLite assigns the key on insert.
        Long idDB = entity.getIdDB();
        if (idDB != null) {
            stmt.bindLong(1, idDB);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(2, entity.getLoginUserId());
        stmt.bindLong(3, entity.getSessionId());
        stmt.bindLong(4, entity.getLastReadSid());
    }

    /**
     * Mirrors the DatabaseStatement overload for the platform statement type; both must keep the
     * same indexes.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, P2PChatMessageLastReadSidDBEntity entity) {
        stmt.clearBindings();
 
        Long idDB = entity.getIdDB();
        if (idDB != null) {
            stmt.bindLong(1, idDB);
        }
        stmt.bindLong(2, entity.getLoginUserId());
        stmt.bindLong(3, entity.getSessionId());
        stmt.bindLong(4, entity.getLastReadSid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * offset is where this entity's columns begin in the cursor; only the key needs an isNull
     * check, since the other columns are NOT NULL.
     */
    @Override
    public P2PChatMessageLastReadSidDBEntity readEntity(Cursor cursor, int offset) {
        P2PChatMessageLastReadSidDBEntity entity = new P2PChatMessageLastReadSidDBEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idDB
            cursor.getLong(offset + 1), // loginUserId
            cursor.getLong(offset + 2), // sessionId
            cursor.getLong(offset + 3) // lastReadSid
        );
        return entity;
    }
     
    /**
     * Refills an existing object in place, key included, with the same mapping.
     */
    @Override
    public void readEntity(Cursor cursor, P2PChatMessageLastReadSidDBEntity entity, int offset) {
        entity.setIdDB(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginUserId(cursor.getLong(offset + 1));
        entity.setSessionId(cursor.getLong(offset + 2));
        entity.setLastReadSid(cursor.getLong(offset + 3));
     }
    
    /**
     * Stores the SQLite row id of the insert on the entity so later updates and deletes target
     * that row.
     */
    @Override
    public final Long updateKeyAfterInsert(P2PChatMessageLastReadSidDBEntity entity, long rowId) {
        entity.setIdDB(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(P2PChatMessageLastReadSidDBEntity entity) {
        if(entity != null) {
            return entity.getIdDB();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey this dereferences entity, so the argument must not be null.
     */
    @Override
    public boolean hasKey(P2PChatMessageLastReadSidDBEntity entity) {
        return entity.getIdDB() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
