/*
 * Maps GroupChatMessageLastSidDBEntity objects to rows of a four-column table that pairs a login
 * user id and a session id with a LAST_SID number. The column order in Properties is repeated as
 * bind index n+1 in both bindValues overloads and as cursor offset+n in readKey and both
 * readEntity methods. Unlike GroupChatMessageDBEntityDao, it keeps no session reference and does
 * not override attachEntity, so loaded entities are not given the session. Keys work the same way,
 * through the nullable idDB stored in _id.
 */
package com.talreren.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalvebex.android.common.db.bean.message.GroupChatMessageLastSidDBEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GROUP_CHAT_MESSAGE_LAST_SID_DBENTITY".
*/
public class GroupChatMessageLastSidDBEntityDao extends AbstractDao<GroupChatMessageLastSidDBEntity, Long> {

    /**
     * Must equal the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "GROUP_CHAT_MESSAGE_LAST_SID_DBENTITY";

    /**
     * Properties of entity GroupChatMessageLastSidDBEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 map to bind indexes 1 to 4 and cursor offsets offset+0 to offset+3; for
         * example, LastSid is 3, bound at 4 and read at offset+3.
         */
        public final static Property IdDB = new Property(0, Long.class, "idDB", true, "_id");
        public final static Property LoginUserId = new Property(1, long.class, "loginUserId", false, "LOGIN_USER_ID");
        public final static Property SessionId = new Property(2, String.class, "sessionId", false, "SESSION_ID");
        public final static Property LastSid = new Property(3, long.class, "lastSid", false, "LAST_SID");
    }

    public GroupChatMessageLastSidDBEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix also applies to the CREATE INDEX below, so a repeated call with
        // ifNotExists=true succeeds.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_CHAT_MESSAGE_LAST_SID_DBENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: idDB
                "\"LOGIN_USER_ID\" INTEGER NOT NULL ," + // 1: loginUserId
                "\"SESSION_ID\" TEXT," + // 2: sessionId
                "\"LAST_SID\" INTEGER NOT NULL );"); // 3: lastSid
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_GROUP_CHAT_MESSAGE_LAST_SID_DBENTITY_LOGIN_USER_ID" +
                " ON \"GROUP_CHAT_MESSAGE_LAST_SID_DBENTITY\"" +
                " (\"LOGIN_USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes its LOGIN_USER_ID index in SQLite, and IF EXISTS avoids
        // an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_CHAT_MESSAGE_LAST_SID_DBENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, GroupChatMessageLastSidDBEntity entity) {
        // Resetting parameters to NULL keeps a null sessionId from inheriting the previous
        // entity's value on a reused statement.
        stmt.clearBindings();
 
        Long idDB = entity.getIdDB();
        // An unbound idDB stays NULL, so SQLite picks the _id on insert and updateKeyAfterInsert
        // stores it back.
        if (idDB != null) {
            stmt.bindLong(1, idDB);
        }
        stmt.bindLong(2, entity.getLoginUserId());
 
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(3, sessionId);
        }
        stmt.bindLong(4, entity.getLastSid());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, GroupChatMessageLastSidDBEntity entity) {
        // Must match the DatabaseStatement overload above in bind order and null handling.
        stmt.clearBindings();
 
        Long idDB = entity.getIdDB();
        if (idDB != null) {
            stmt.bindLong(1, idDB);
        }
        stmt.bindLong(2, entity.getLoginUserId());
 
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(3, sessionId);
        }
        stmt.bindLong(4, entity.getLastSid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupChatMessageLastSidDBEntity readEntity(Cursor cursor, int offset) {
        // Only idDB and sessionId can be null and are checked with isNull; loginUserId and lastSid
        // come from NOT NULL columns.
        GroupChatMessageLastSidDBEntity entity = new GroupChatMessageLastSidDBEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idDB
            cursor.getLong(offset + 1), // loginUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sessionId
            cursor.getLong(offset + 3) // lastSid
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupChatMessageLastSidDBEntity entity, int offset) {
        // Refreshes an existing instance using the same offsets as the constructor form above.
        entity.setIdDB(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginUserId(cursor.getLong(offset + 1));
        entity.setSessionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastSid(cursor.getLong(offset + 3));
     }
    
    @Override
    public final Long updateKeyAfterInsert(GroupChatMessageLastSidDBEntity entity, long rowId) {
        // The new row id equals _id because _id is declared INTEGER PRIMARY KEY.
        entity.setIdDB(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GroupChatMessageLastSidDBEntity entity) {
        if(entity != null) {
            return entity.getIdDB();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupChatMessageLastSidDBEntity entity) {
        // Needs a non-null entity, and returns false until the entity has been inserted.
        return entity.getIdDB() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
