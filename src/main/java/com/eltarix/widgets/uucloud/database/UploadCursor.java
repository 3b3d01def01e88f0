/*
 * SQLiteCursor subclass with no added behavior; UploadCursorFactory creates one for each upload
 * query, and UploadFileDatabase casts some of its query results to this type.
 */
package com.eltarix.widgets.uucloud.database;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class UploadCursor extends SQLiteCursor
{

    public UploadCursor(SQLiteDatabase sqlitedatabase, SQLiteCursorDriver sqlitecursordriver, String s, SQLiteQuery sqlitequery)
    {
        super(sqlitedatabase, sqlitecursordriver, s, sqlitequery);
    }
}
