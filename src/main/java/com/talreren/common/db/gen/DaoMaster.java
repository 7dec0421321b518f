/*
 * Sets up the local database by creating and dropping ten tables through each DAO's static
 * createTable and dropTable. It registers those DAO classes so the base class can build one
 * DaoConfig per DAO, and passes that config map to each DaoSession it opens. OpenHelper ties table
 * creation to the Android open-helper lifecycle at SCHEMA_VERSION. DevOpenHelper handles upgrades
 * by wiping and recreating every table. Callers open a Database through a helper, wrap it in a
 * DaoMaster and call newSession to get DAO instances.
 */
package com.talreren.common.db.gen;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper as the database version. Raising it makes existing databases go
     * through onUpgrade, which for DevOpenHelper erases all stored rows.
     */
    public static final int SCHEMA_VERSION = 24;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        SimpleDbBeanDao.createTable(db, ifNotExists);
        StatisticsDbBeanDao.createTable(db, ifNotExists);
        GroupChatMessageDBEntityDao.createTable(db, ifNotExists);
        GroupChatMessageLastSidDBEntityDao.createTable(db, ifNotExists);
        P2PChatMessageDBEntityDao.createTable(db, ifNotExists);
        P2PChatMessageLastReadSidDBEntityDao.createTable(db, ifNotExists);
        P2PChatMessageLastSidDBEntityDao.createTable(db, ifNotExists);
        SessionDBEntityDao.createTable(db, ifNotExists);
        UserInfoDBEntityDao.createTable(db, ifNotExists);
        MomentConfigDbBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        SimpleDbBeanDao.dropTable(db, ifExists);
        StatisticsDbBeanDao.dropTable(db, ifExists);
        GroupChatMessageDBEntityDao.dropTable(db, ifExists);
        GroupChatMessageLastSidDBEntityDao.dropTable(db, ifExists);
        P2PChatMessageDBEntityDao.dropTable(db, ifExists);
        P2PChatMessageLastReadSidDBEntityDao.dropTable(db, ifExists);
        P2PChatMessageLastSidDBEntityDao.dropTable(db, ifExists);
        SessionDBEntityDao.dropTable(db, ifExists);
        UserInfoDBEntityDao.dropTable(db, ifExists);
        MomentConfigDbBeanDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // onCreate runs only for a database with no schema yet, so plain CREATE without IF NOT
            // EXISTS is used here.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            String message = "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables";
            // IF EXISTS is used because an older schema may lack some current tables. Every row in
            // all ten tables is lost before onCreate rebuilds them empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // DaoSession looks up each of these classes in daoConfigMap, so a DAO left out here makes
        // its constructor fail.
        registerDaoClass(SimpleDbBeanDao.class);
        registerDaoClass(StatisticsDbBeanDao.class);
        registerDaoClass(GroupChatMessageDBEntityDao.class);
        registerDaoClass(GroupChatMessageLastSidDBEntityDao.class);
        registerDaoClass(P2PChatMessageDBEntityDao.class);
        registerDaoClass(P2PChatMessageLastReadSidDBEntityDao.class);
        registerDaoClass(P2PChatMessageLastSidDBEntityDao.class);
        registerDaoClass(SessionDBEntityDao.class);
        registerDaoClass(UserInfoDBEntityDao.class);
        registerDaoClass(MomentConfigDbBeanDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Defaults to a session-wide identity cache. The overload taking IdentityScopeType.None
        // turns caching off.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
