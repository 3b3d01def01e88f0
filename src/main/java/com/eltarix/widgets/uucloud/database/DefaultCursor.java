/*
 * Cursor type that adds no behavior of its own: the constructor passes every argument unchanged to
 * SQLiteCursor, so it acts exactly like one while giving results a distinct type.
 */
package com.eltarix.widgets.uucloud.database;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class DefaultCursor extends SQLiteCursor
{

    public DefaultCursor(SQLiteDatabase sqlitedatabase, SQLiteCursorDriver sqlitecursordriver, String s, SQLiteQuery sqlitequery)
    {
        super(sqlitedatabase, sqlitecursordriver, s, sqlitequery);
    }
}
