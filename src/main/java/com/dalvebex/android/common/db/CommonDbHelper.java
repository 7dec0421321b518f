/*
 * Wraps the generated greenDAO open helper under a given database name and turns every version
 * upgrade into a full wipe and rebuild of the listed tables.
 */
package com.dalvebex.android.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talreren.common.db.gen.DaoMaster;

public class CommonDbHelper extends DaoMaster.OpenHelper {

    public CommonDbHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * Drops ten tables by name; "if exists" lets absent ones pass without error.
     */
    public void dropAllTables(SQLiteDatabase datseSQLiteDatabase) {
        datseSQLiteDatabase.execSQL("drop table if exists SIMPLE_DB_BEAN");
        datseSQLiteDatabase.execSQL("drop table if exists STATISTICS_DB_BEAN");
        datseSQLiteDatabase.execSQL("drop table if exists P2_PCHAT_MESSAGE_DBENTITY");
        datseSQLiteDatabase.execSQL("drop table if exists P2_PCHAT_MESSAGE_LAST_SID_DBENTITY");
        datseSQLiteDatabase.execSQL("drop table if exists USER_INFO_DBENTITY");
        datseSQLiteDatabase.execSQL("drop table if exists P2_PCHAT_MESSAGE_LAST_READ_SID_DBENTITY");
        datseSQLiteDatabase.execSQL("drop table if exists GROUP_CHAT_MESSAGE_LAST_SID_DBENTITY");
        datseSQLiteDatabase.execSQL("drop table if exists GROUP_CHAT_MESSAGE_DBENTITY");
        datseSQLiteDatabase.execSQL("drop table if exists SESSION_DBENTITY");
        datseSQLiteDatabase.execSQL("drop table if exists MOMENT_CONFIG_DB_BEAN");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Runs after the parent hook and before onCreate, which builds the tables again empty, so
        // no rows survive an upgrade.
        dropAllTables(db);
        onCreate(db);
    }
}
