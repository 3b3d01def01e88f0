/*
 * Cursor factory that UploadFileDatabase passes to rawQueryWithFactory; newCursor wraps every
 * query in an UploadCursor, which is what lets the casts to UploadCursor on those results succeed.
 */
package com.eltarix.widgets.uucloud.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

class UploadCursorFactory
    implements android.database.sqlite.SQLiteDatabase.CursorFactory
{

    UploadCursorFactory()
    {
    }

    public Cursor newCursor(SQLiteDatabase sqlitedatabase, SQLiteCursorDriver sqlitecursordriver, String s, SQLiteQuery sqlitequery)
    {
        return new UploadCursor(sqlitedatabase, sqlitecursordriver, s, sqlitequery);
    }
}
