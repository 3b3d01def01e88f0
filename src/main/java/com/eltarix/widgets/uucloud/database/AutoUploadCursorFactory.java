/*
 * Makes rawQueryWithFactory return an AutoUploadCursor for every query, so AutoUploadManager2 can
 * cast the result and use its decoding getters.
 */
package com.eltarix.widgets.uucloud.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

class AutoUploadCursorFactory implements SQLiteDatabase.CursorFactory {

	@Override
	public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
		return new AutoUploadCursor(db, driver, editTable, query);
	}
}
