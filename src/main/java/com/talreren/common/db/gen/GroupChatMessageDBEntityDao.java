/*
 * Maps GroupChatMessageDBEntity objects to rows of the GROUP_CHAT_MESSAGE_DBENTITY table and back.
 * Properties fixes the order of the 17 columns. That order is repeated in createTable, in the
 * 1-based parameter indexes of both bindValues overloads and in the cursor offsets of readKey and
 * both readEntity methods, so a column change must be made in all of them together. The base
 * AbstractDao calls these hooks: bindValues before a write, updateKeyAfterInsert after an insert,
 * and readEntity when rows are loaded. The row key is the nullable idDB field, stored in the _id
 * column.
 */
package com.talreren.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalvebex.android.common.db.bean.message.GroupChatMessageDBEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GROUP_CHAT_MESSAGE_DBENTITY".
*/
public class GroupChatMessageDBEntityDao extends AbstractDao<GroupChatMessageDBEntity, Long> {

    /**
     * Must equal the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "GROUP_CHAT_MESSAGE_DBENTITY";

    /**
     * Properties of entity GroupChatMessageDBEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The arguments are the ordinal, the Java type, the field name, whether the column is the
         * primary key, and the column name. Ordinal n is bind index n+1 and cursor offset+n; for
         * example, Content is 15, bound at 16 and read at offset+15.
         */
        public final static Property IdDB = new Property(0, Long.class, "idDB", true, "_id");
        public final static Property LoginUserId = new Property(1, long.class, "loginUserId", false, "LOGIN_USER_ID");
        public final static Property SessionId = new Property(2, String.class, "sessionId", false, "SESSION_ID");
        public final static Property Id = new Property(3, String.class, "id", false, "ID");
        public final static Property Timestamp = new Property(4, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property SendState = new Property(5, int.class, "sendState", false, "SEND_STATE");
        public final static Property MailId = new Property(6, long.class, "mailId", false, "MAIL_ID");
        public final static Property SendType = new Property(7, int.class, "sendType", false, "SEND_TYPE");
        public final static Property Unread = new Property(8, int.class, "unread", false, "UNREAD");
        public final static Property Visible = new Property(9, int.class, "visible", false, "VISIBLE");
        public final static Property Status = new Property(10, int.class, "status", false, "STATUS");
        public final static Property Sid = new Property(11, long.class, "sid", false, "SID");
        /**
         * Apart from IdDB, Uid is the only numeric property with a boxed type, so its column is
         * the only other integer column that may hold NULL.
         */
        public final static Property Uid = new Property(12, Long.class, "uid", false, "UID");
        public final static Property ReceiverId = new Property(13, long.class, "receiverId", false, "RECEIVER_ID");
        public final static Property MailType = new Property(14, int.class, "mailType", false, "MAIL_TYPE");
        public final static Property Content = new Property(15, String.class, "content", false, "CONTENT");
        public final static Property Extra = new Property(16, String.class, "extra", false, "EXTRA");
    }

    /**
     * Kept so that attachEntity can pass the session to each entity.
     */
    public DaoSession daoSession;

    public GroupChatMessageDBEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }
    
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused in both CREATE INDEX statements, so ifNotExists=true also
        // tolerates indexes that already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL is set on exactly the columns backed by primitive fields. AUTOINCREMENT on _id
        // keeps SQLite from reusing the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_CHAT_MESSAGE_DBENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: idDB
                "\"LOGIN_USER_ID\" INTEGER NOT NULL ," + // 1: loginUserId
                "\"SESSION_ID\" TEXT," + // 2: sessionId
                "\"ID\" TEXT," + // 3: id
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 4: timestamp
                "\"SEND_STATE\" INTEGER NOT NULL ," + // 5: sendState
                "\"MAIL_ID\" INTEGER NOT NULL ," + // 6: mailId
                "\"SEND_TYPE\" INTEGER NOT NULL ," + // 7: sendType
                "\"UNREAD\" INTEGER NOT NULL ," + // 8: unread
                "\"VISIBLE\" INTEGER NOT NULL ," + // 9: visible
                "\"STATUS\" INTEGER NOT NULL ," + // 10: status
                "\"SID\" INTEGER NOT NULL ," + // 11: sid
                "\"UID\" INTEGER," + // 12: uid
                "\"RECEIVER_ID\" INTEGER NOT NULL ," + // 13: receiverId
                "\"MAIL_TYPE\" INTEGER NOT NULL ," + // 14: mailType
                "\"CONTENT\" TEXT," + // 15: content
                "\"EXTRA\" TEXT);"); // 16: extra
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_GROUP_CHAT_MESSAGE_DBENTITY_LOGIN_USER_ID" +
                " ON \"GROUP_CHAT_MESSAGE_DBENTITY\"" +
                " (\"LOGIN_USER_ID\" ASC);");
        // Indexes on LOGIN_USER_ID and SESSION_ID speed up lookups filtered on those columns, and
        // SQLite removes them when dropTable drops the table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_GROUP_CHAT_MESSAGE_DBENTITY_SESSION_ID" +
                " ON \"GROUP_CHAT_MESSAGE_DBENTITY\"" +
                " (\"SESSION_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_CHAT_MESSAGE_DBENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, GroupChatMessageDBEntity entity) {
        // Statements are reused across entities, and clearing resets every parameter to NULL.
        // Without it, a null field skipped below would keep the previous entity's value.
        stmt.clearBindings();
 
        Long idDB = entity.getIdDB();
        // A null idDB leaves parameter 1 unbound, so on insert SQLite assigns the next _id, which
        // updateKeyAfterInsert then writes back into the entity.
        if (idDB != null) {
            stmt.bindLong(1, idDB);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns; int values
        // widen to long for bindLong.
        stmt.bindLong(2, entity.getLoginUserId());
 
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(3, sessionId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(4, id);
        }
        stmt.bindLong(5, entity.getTimestamp());
        stmt.bindLong(6, entity.getSendState());
        stmt.bindLong(7, entity.getMailId());
        stmt.bindLong(8, entity.getSendType());
        stmt.bindLong(9, entity.getUnread());
        stmt.bindLong(10, entity.getVisible());
        stmt.bindLong(11, entity.getStatus());
        stmt.bindLong(12, entity.getSid());
 
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(13, uid);
        }
        stmt.bindLong(14, entity.getReceiverId());
        stmt.bindLong(15, entity.getMailType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(16, content);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(17, extra);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, GroupChatMessageDBEntity entity) {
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
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(4, id);
        }
        stmt.bindLong(5, entity.getTimestamp());
        stmt.bindLong(6, entity.getSendState());
        stmt.bindLong(7, entity.getMailId());
        stmt.bindLong(8, entity.getSendType());
        stmt.bindLong(9, entity.getUnread());
        stmt.bindLong(10, entity.getVisible());
        stmt.bindLong(11, entity.getStatus());
        stmt.bindLong(12, entity.getSid());
 
        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(13, uid);
        }
        stmt.bindLong(14, entity.getReceiverId());
        stmt.bindLong(15, entity.getMailType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(16, content);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(17, extra);
        }
    }

    @Override
    public final void attachEntity(GroupChatMessageDBEntity entity) {
        super.attachEntity(entity);
        // After the base attach step, the entity is given this DAO's session;
        // GroupChatMessageLastSidDBEntityDao has no such step.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the same code works
        // when they follow other columns in a row; offset+0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupChatMessageDBEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow the Properties ordinals. Only the six boxed or String fields (idDB,
        // sessionId, id, uid, content, extra) check isNull so they receive null, while primitive
        // fields are read directly from their NOT NULL columns.
        GroupChatMessageDBEntity entity = new GroupChatMessageDBEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idDB
            cursor.getLong(offset + 1), // loginUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sessionId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // id
            cursor.getLong(offset + 4), // timestamp
            cursor.getInt(offset + 5), // sendState
            cursor.getLong(offset + 6), // mailId
            cursor.getInt(offset + 7), // sendType
            cursor.getInt(offset + 8), // unread
            cursor.getInt(offset + 9), // visible
            cursor.getInt(offset + 10), // status
            cursor.getLong(offset + 11), // sid
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // uid
            cursor.getLong(offset + 13), // receiverId
            cursor.getInt(offset + 14), // mailType
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // content
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // extra
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupChatMessageDBEntity entity, int offset) {
        // Overwrites every field of an existing instance from the row, using the same offsets as
        // the constructor form above.
        entity.setIdDB(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginUserId(cursor.getLong(offset + 1));
        entity.setSessionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimestamp(cursor.getLong(offset + 4));
        entity.setSendState(cursor.getInt(offset + 5));
        entity.setMailId(cursor.getLong(offset + 6));
        entity.setSendType(cursor.getInt(offset + 7));
        entity.setUnread(cursor.getInt(offset + 8));
        entity.setVisible(cursor.getInt(offset + 9));
        entity.setStatus(cursor.getInt(offset + 10));
        entity.setSid(cursor.getLong(offset + 11));
        entity.setUid(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setReceiverId(cursor.getLong(offset + 13));
        entity.setMailType(cursor.getInt(offset + 14));
        entity.setContent(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setExtra(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    @Override
    public final Long updateKeyAfterInsert(GroupChatMessageDBEntity entity, long rowId) {
        // rowId equals the new _id because _id is declared INTEGER PRIMARY KEY. Storing it lets
        // later updates and deletes find the row.
        entity.setIdDB(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GroupChatMessageDBEntity entity) {
        // Returns null for a null entity, whereas hasKey below needs a non-null argument.
        if(entity != null) {
            return entity.getIdDB();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupChatMessageDBEntity entity) {
        // Returns false for an entity not yet inserted, whose idDB is still null.
        return entity.getIdDB() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets the base DAO refresh existing instances in place through
        // readEntity(cursor, entity, offset).
        return true;
    }
    
}
