/*
 * Opens the common database once and hands out a single greenDAO session over it.
 */
package com.dalvebex.android.common.db;

import android.content.Context;

import com.talreren.common.db.gen.DaoMaster;
import com.talreren.common.db.gen.DaoSession;

import org.greenrobot.greendao.database.Database;

public class CommonDatabaseManager {


    public DaoSession daoSession;

    public static CommonDatabaseManager instance;

    /**
     * Lazy singleton under the class lock; only the first caller's context opens the database, and
     * later contexts are ignored.
     */
    public static synchronized CommonDatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new CommonDatabaseManager(context);
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public CommonDatabaseManager(Context context) {
        CommonDbHelper dbHelper = new CommonDbHelper(context, "quyuehui_common_db");
        // Opening a writable connection creates or upgrades the file as needed, so that disk work
        // runs on the first caller's thread.
        Database db = dbHelper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }


}
