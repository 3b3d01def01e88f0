/*
 * Creates and migrates the autoupload table in the SQLite database named ucloud_auto_upload, at
 * schema version 4. onCreate builds the full current table in one transaction, and onUpgrade adds
 * the newer columns to older files. The constructor also writes the context into the owning
 * AutoUploadManager2.
 */
package com.eltarix.widgets.uucloud.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltarix.widgets.uucloud.util.Logger2;

class AutoUploadDbHelper extends SQLiteOpenHelper {

	final AutoUploadManager2 manager;
	
	AutoUploadDbHelper(AutoUploadManager2 manager, Context context) {
		// The version number must go up with each schema change, and onUpgrade needs a matching
		// block for it.
		super(context, "ucloud_auto_upload", null, 4);
		this.manager = manager;
		this.manager.context = context;
	}
	
	
	private String buildCreateTableSql() {
		String createSql = "CREATE TABLE autoupload";
		createSql += "(fullpath TEXT PRIMARY KEY NOT NULL, ";
		createSql += "file_path TEXT NOT NULL, ";
		createSql += "file_name TEXT NOT NULL, ";
		createSql += "file_id TEXT, ";
		createSql += "file_size REAL, ";
		createSql += "file_moddate REAL, ";
		createSql += "retry_count INTEGER DEFAULT 0, ";
		createSql += "updownloadtype INTEGER, ";
		createSql += "file_create_date REAL, ";
		// New rows start at status 4, which AutoUploadManager2's queries treat as pending because
		// they exclude only 0 and 20000.
		createSql += "status INTEGER DEFAULT 4)";

		return createSql;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			db.execSQL(buildCreateTableSql());
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			// A failure is only logged, and endTransaction then rolls back without creating the
			// table.
			Logger2.error(e);
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The blocks are checked in sequence, not with else, so an old version-1 file receives all
		// three columns.
		if (oldVersion < 2) {
			db.execSQL("ALTER TABLE autoupload ADD COLUMN file_id TEXT;");
		}

		if (oldVersion < 3) {
			// Tables upgraded here get retry_count without the DEFAULT 0 that fresh tables have,
			// so existing rows hold NULL in it.
			db.execSQL("ALTER TABLE autoupload ADD COLUMN retry_count INTEGER;");
		}
		
        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE autoupload ADD COLUMN updownloadtype INTEGER;");
        }
	}

}
