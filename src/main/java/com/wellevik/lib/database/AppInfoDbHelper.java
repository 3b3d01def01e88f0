/*
 * Opens the app_info SQLite database and defines its single table, whose column names come from
 * DbAppInfo's constants. When the stored schema version is older, the upgrade path discards every
 * row by dropping and recreating the table.
 */
package com.wellevik.lib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellevik.lib.util.Logger;

final class AppInfoDbHelper extends SQLiteOpenHelper {

    /**
     * This is the schema version the database is opened with. Raising it makes SQLiteOpenHelper
     * call onUpgrade on the next open, which wipes every stored row.
     */
    private static final int DATABASE_VERSION = 100000;

    AppInfoDbHelper(Context context) {
        super(context, "app_info.db", null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + DbAppInfo.TABLE_NAME + " ("
                + DbAppInfo._ID + " INTEGER PRIMARY KEY,"
                + DbAppInfo.FIELD_APP_ID + " TEXT,"
                + DbAppInfo.FIELD_TOKEN + " TEXT,"
                + DbAppInfo.FIELD_CLIENT_ID + " TEXT,"
                + DbAppInfo.FIELD_PACKAGE_NAME + " TEXT,"
                + DbAppInfo.FIELD_THIRD_TYPE + " INTEGER,"
                + DbAppInfo.FIELD_PUSH_FLAG + " INTEGER,"
                + DbAppInfo.FIELD_RECEIVE_DATE + " INTEGER,"
                + DbAppInfo.FIELD_EXPIRED + " INTEGER"
                + ");");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d(DbAppInfo.class, "Upgrading app_info database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // IF EXISTS keeps the drop from failing when the table is absent, so onCreate can always
        // rebuild it afterwards.
        db.execSQL("DROP TABLE IF EXISTS " + DbAppInfo.TABLE_NAME);
        onCreate(db);
    }
}
