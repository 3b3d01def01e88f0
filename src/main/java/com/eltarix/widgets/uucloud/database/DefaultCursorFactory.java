/*
 * SQLite calls this factory to build the cursor for each query run with it; newCursor wraps the
 * database, driver, query and table string in a DefaultCursor, so those results can be cast to
 * that type.
 */
package com.eltarix.widgets.uucloud.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

class DefaultCursorFactory
    implements android.database.sqlite.SQLiteDatabase.CursorFactory
{

    DefaultCursorFactory()
    {
    }

    public Cursor newCursor(SQLiteDatabase sqlitedatabase, SQLiteCursorDriver sqlitecursordriver, String s, SQLiteQuery sqlitequery)
    {
        return new DefaultCursor(sqlitedatabase, sqlitecursordriver, s, sqlitequery);
    }
}
