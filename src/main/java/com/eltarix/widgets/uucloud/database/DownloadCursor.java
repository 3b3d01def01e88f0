/*
 * Adds no behaviour of its own to SQLiteCursor and passes every constructor argument straight to
 * it, so DownloadFileDatabase queries built with DownloadCursorFactory can cast their results to
 * this type.
 */
package com.eltarix.widgets.uucloud.database;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class DownloadCursor extends SQLiteCursor {

	public DownloadCursor(SQLiteDatabase sqLiteDatabase, SQLiteCursorDriver sqLiteCursorDriver, String s, SQLiteQuery sqLiteQuery) {
		super(sqLiteDatabase, sqLiteCursorDriver, s, sqLiteQuery);
	}
}
