/*
 * Maps P2PChatMessageDBEntity objects to rows of a seventeen-column SQLite table for greenDAO's
 * AbstractDao, which calls the bind, read and key methods during inserts, updates and queries.
 * createTable builds the table and two ascending indexes, one on LOGIN_USER_ID and one on
 * SESSION_ID, and dropTable removes it. Column order in the schema, the Property ordinals, the
 * cursor offsets and the bind indexes (ordinal plus one) must all agree. The DaoSession given to
 * the constructor is kept and handed to each entity when AbstractDao attaches it.
 */
package com.talreren.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalvebex.android.common.db.bean.message.P2PChatMessageDBEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "P2_PCHAT_MESSAGE_DBENTITY".
 */
public class P2PChatMessageDBEntityDao extends AbstractDao<P2PChatMessageDBEntity, Long> {

    /**
     * Must equal the table name quoted in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "P2_PCHAT_MESSAGE_DBENTITY";

    /**
     * Properties of entity P2PChatMessageDBEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is idDB at ordinal 0, mapped to _id; the String property named id at ordinal 3
         * is an ordinary nullable TEXT column, not the primary key.
         */
        public final static Property IdDB = new Property(0, Long.class, "idDB", true, "_id");
        public final static Property LoginUserId = new Property(1, long.class, "loginUserId", false, "LOGIN_USER_ID");
        public final static Property SessionId = new Property(2, long.class, "sessionId", false, "SESSION_ID");
        public final static Property Id = new Property(3, String.class, "id", false, "ID");
        public final static Property Timestamp = new Property(4, long.class, "timestamp", false, "TIMESTAMP");
        /**
         * int properties are stored in INTEGER columns, bound with bindLong (the int widens to
         * long) and read back with getInt.
         */
        public final static Property SendState = new Property(5, int.class, "sendState", false, "SEND_STATE");
        public final static Property MailId = new Property(6, long.class, "mailId", false, "MAIL_ID");
        public final static Property SendType = new Property(7, int.class, "sendType", false, "SEND_TYPE");
        public final static Property Unread = new Property(8, int.class, "unread", false, "UNREAD");
        public final static Property Visible = new Property(9, int.class, "visible", false, "VISIBLE");
        public final static Property Status = new Property(10, int.class, "status", false, "STATUS");
        public final static Property Sid = new Property(11, long.class, "sid", false, "SID");
        /**
         * Uid is the only nullable integer column besides _id, so it and idDB are the only integer
         * fields that may be left unbound and read back as null.
         */
        public final static Property Uid = new Property(12, Long.class, "uid", false, "UID");
        public final static Property ReceiverId = new Property(13, long.class, "receiverId", false, "RECEIVER_ID");
        public final static Property MailType = new Property(14, int.class, "mailType", false, "MAIL_TYPE");
        public final static Property Content = new Property(15, String.class, "content", false, "CONTENT");
        public final static Property Extra = new Property(16, String.class, "extra", false, "EXTRA");
    }

    /**
     * Set once in the constructor and passed on to entities in attachEntity.
     */
    public DaoSession daoSession;


    public P2PChatMessageDBEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix applies to the table and to both indexes, so a repeated call succeeds
        // with ifNotExists true and fails on the existing table with false.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row; NOT NULL is set exactly
        // on the columns whose entity fields are primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"P2_PCHAT_MESSAGE_DBENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: idDB
                "\"LOGIN_USER_ID\" INTEGER NOT NULL ," + // 1: loginUserId
                "\"SESSION_ID\" INTEGER NOT NULL ," + // 2: sessionId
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
        db.execSQL("CREATE INDEX " + constraint + "IDX_P2_PCHAT_MESSAGE_DBENTITY_LOGIN_USER_ID" +
                " ON \"P2_PCHAT_MESSAGE_DBENTITY\"" +
                " (\"LOGIN_USER_ID\" ASC);");
        // Indexes are created after the table they reference; in SQLite, dropping the table also
        // drops them.
        db.execSQL("CREATE INDEX " + constraint + "IDX_P2_PCHAT_MESSAGE_DBENTITY_SESSION_ID" +
                " ON \"P2_PCHAT_MESSAGE_DBENTITY\"" +
                " (\"SESSION_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"P2_PCHAT_MESSAGE_DBENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Parameter index is the Property ordinal plus one, so content at ordinal 15 is bound at 16
     * and extra at ordinal 16 is bound at 17.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, P2PChatMessageDBEntity entity) {
        // Needed because null fields are skipped below; otherwise a reused statement would keep
        // the previous entity's values in those parameters.
        stmt.clearBindings();
 
        // A null idDB stays NULL, so on insert SQLite assigns the next AUTOINCREMENT value.
        Long idDB = entity.getIdDB();
        if (idDB != null) {
            stmt.bindLong(1, idDB);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(2, entity.getLoginUserId());
        stmt.bindLong(3, entity.getSessionId());
 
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

    /**
     * Mirrors the DatabaseStatement overload for the platform statement type; both must keep the
     * same indexes and null checks.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, P2PChatMessageDBEntity entity) {
        stmt.clearBindings();
 
        Long idDB = entity.getIdDB();
        if (idDB != null) {
            stmt.bindLong(1, idDB);
        }
        stmt.bindLong(2, entity.getLoginUserId());
        stmt.bindLong(3, entity.getSessionId());
 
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

    /**
     * Runs the base attach first, then gives the entity the session stored by the constructor.
     */
    @Override
    public final void attachEntity(P2PChatMessageDBEntity entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads only the key at the first column of this entity, returning null when _id is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * offset is the cursor column where this entity begins, so field i is read at offset + i and
     * the constructor arguments follow Property order; with offset 0, extra comes from column 16.
     */
    @Override
    public P2PChatMessageDBEntity readEntity(Cursor cursor, int offset) {
        P2PChatMessageDBEntity entity = new P2PChatMessageDBEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idDB
            cursor.getLong(offset + 1), // loginUserId
            cursor.getLong(offset + 2), // sessionId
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
     
    /**
     * Overwrites every field of an existing object, key included, using the same mapping as the
     * constructor-based overload.
     */
    @Override
    public void readEntity(Cursor cursor, P2PChatMessageDBEntity entity, int offset) {
        entity.setIdDB(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginUserId(cursor.getLong(offset + 1));
        entity.setSessionId(cursor.getLong(offset + 2));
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
    
    /**
     * Stores the row id SQLite returned for the insert on the entity and returns it as the key.
     */
    @Override
    public final Long updateKeyAfterInsert(P2PChatMessageDBEntity entity, long rowId) {
        entity.setIdDB(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields a null key rather than an exception.
     */
    @Override
    public Long getKey(P2PChatMessageDBEntity entity) {
        if(entity != null) {
            return entity.getIdDB();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity; false means no idDB has been set or assigned yet.
     */
    @Override
    public boolean hasKey(P2PChatMessageDBEntity entity) {
        return entity.getIdDB() != null;
    }

    /**
     * Lets AbstractDao run update operations on these entities.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
