/*
 * Supplies SQLiteDatabase.rawQueryWithFactory with a DownloadCursor for each query and passes
 * every argument through unchanged, which is what lets DownloadFileDatabase cast its query results
 * to DownloadCursor.
 */
package com.eltarix.widgets.uucloud.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

class DownloadCursorFactory implements SQLiteDatabase.CursorFactory {

	@Override
	public Cursor newCursor(SQLiteDatabase sqLiteDatabase, SQLiteCursorDriver sqLiteCursorDriver, String s, SQLiteQuery sqLiteQuery) {
		return new DownloadCursor(sqLiteDatabase, sqLiteCursorDriver, s, sqLiteQuery);
	}
}
