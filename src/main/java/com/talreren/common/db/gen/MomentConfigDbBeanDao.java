/*
 * Maps MomentConfigDbBean objects to rows of one SQLite table for greenDAO's AbstractDao, which
 * calls these methods during inserts, updates and queries. createTable and dropTable manage the
 * schema, the two bindValues overloads copy entity fields into statement parameters, readEntity
 * and readKey rebuild objects from cursor rows, and updateKeyAfterInsert writes the new row id
 * back into the entity. Column order in the schema, the Property ordinals, the cursor offsets and
 * the bind indexes (ordinal plus one) must all agree.
 */
package com.talreren.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalvebex.android.common.db.bean.moment.MomentConfigDbBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MOMENT_CONFIG_DB_BEAN".
 */
public class MomentConfigDbBeanDao extends AbstractDao<MomentConfigDbBean, Long> {

    /**
     * Must equal the table name quoted in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "MOMENT_CONFIG_DB_BEAN";

    /**
     * Properties of entity MomentConfigDbBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position: ConfigJson at ordinal 3 is read at offset + 3 and
         * bound at index 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LocalLoginUserId = new Property(1, long.class, "localLoginUserId", false, "LOCAL_LOGIN_USER_ID");
        public final static Property ConfigID = new Property(2, Long.class, "configID", false, "CONFIG_ID");
        public final static Property ConfigJson = new Property(3, String.class, "configJson", false, "CONFIG_JSON");
    }


    public MomentConfigDbBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may hand out the id of a
        // deleted highest row again; only LOCAL_LOGIN_USER_ID is NOT NULL, matching the one
        // primitive field.
        db.execSQL("CREATE TABLE " + constraint + "\"MOMENT_CONFIG_DB_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LOCAL_LOGIN_USER_ID\" INTEGER NOT NULL ," + // 1: localLoginUserId
                "\"CONFIG_ID\" INTEGER," + // 2: configID
                "\"CONFIG_JSON\" TEXT);"); // 3: configJson
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOMENT_CONFIG_DB_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MomentConfigDbBean entity) {
        // Clearing first matters because null fields are skipped below; without it a reused
        // statement would keep the previous entity's value in those parameters instead of NULL.
        stmt.clearBindings();

        // A null id stays unbound, so on insert SQLite chooses the row id, which then reaches the
        // entity through updateKeyAfterInsert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLocalLoginUserId());

        Long configID = entity.getConfigID();
        if (configID != null) {
            stmt.bindLong(3, configID);
        }

        String configJson = entity.getConfigJson();
        if (configJson != null) {
            stmt.bindString(4, configJson);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, for the platform statement type; the two
     * must change together.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, MomentConfigDbBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLocalLoginUserId());

        Long configID = entity.getConfigID();
        if (configID != null) {
            stmt.bindLong(3, configID);
        }

        String configJson = entity.getConfigJson();
        if (configJson != null) {
            stmt.bindString(4, configJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * offset is where this entity's columns start in the cursor row; nullable columns are checked
     * with isNull, while the NOT NULL user id is read directly.
     */
    @Override
    public MomentConfigDbBean readEntity(Cursor cursor, int offset) {
        MomentConfigDbBean entity = new MomentConfigDbBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // localLoginUserId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // configID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // configJson
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MomentConfigDbBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocalLoginUserId(cursor.getLong(offset + 1));
        entity.setConfigID(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setConfigJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /**
     * Receives the SQLite row id of the insert; storing it on the entity lets later updates and
     * deletes find the row.
     */
    @Override
    public final Long updateKeyAfterInsert(MomentConfigDbBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MomentConfigDbBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey this dereferences entity, so the argument must not be null.
     */
    @Override
    public boolean hasKey(MomentConfigDbBean entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
