/*
 * Creates and upgrades the SQLite file behind DownloadFileDatabase. The file name is
 * database_downlist_ followed by UCloudPreferences.getUserId(), so each user id gets its own file
 * and its own downloadfileinfos table. onCreate builds the version-2 schema in one go, and
 * onUpgrade only brings version-1 files up to it.
 */
package com.eltarix.widgets.uucloud.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

class DownloadDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "database_downlist";
	/**
	 * Raising this makes onUpgrade run for existing files, so onCreate must keep producing the
	 * newest schema by itself.
	 */
	private static final int DB_VERSION = 2;
	final DownloadFileDatabase owner;

	DownloadDbHelper(DownloadFileDatabase downlist, Context context) {
		super(context, DB_NAME + "_" + UCloudPreferences.getUserId(), null, DB_VERSION);
		this.owner = downlist;
	}

	/**
	 * _id is the only key and is assigned automatically; status falls back to 4 and retry_count to
	 * 0 only when an insert leaves them out.
	 */
	private String buildCreateSql() {
		String sql = "CREATE TABLE downloadfileinfos";

		sql += "(_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
		sql += "file_path TEXT, ";
		sql += "file_id TEXT, ";
		sql += "file_name TEXT, ";
		sql += "file_size REAL, ";
		sql += "progress REAL, ";
		sql += "file_date REAL, ";
		sql += "insertDate REAL, ";
		sql += "file_type INTEGER, ";
		sql += "isfolder INTEGER, ";
		sql += "doctype TEXT, ";
		sql += "datatag TEXT, ";
		sql += "status INTEGER DEFAULT 4, ";
		sql += "updownloadtype INTEGER, ";
		sql += "retry_count INTEGER DEFAULT 0)";

		return sql;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			db.execSQL(buildCreateSql());
			// Skipped when execSQL throws, so the transaction ends without commit and the failure
			// is only logged.
			db.setTransactionSuccessful();
		}
		catch (SQLException e) {
			Logger2.debug("onCreate SQLException Error");
		}
		finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 files lack updownloadtype; files already at version 2 skip this step, and new
		// files get the column from onCreate.
		if (oldVersion < 2) {
			db.execSQL("ALTER TABLE downloadfileinfos ADD COLUMN updownloadtype INTEGER;");
		}
	}
}
