/*
 * Creates the msg_log table on a new database and, when the stored version is older, drops and
 * recreates it, so an upgrade discards every stored row.
 */
package com.wellevik.lib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellevik.lib.util.Logger;

final class DbMsgLogHelper extends SQLiteOpenHelper {

	DbMsgLogHelper(Context context) {
		super(context, "msg_log.db", null,
				100000);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// _id is INTEGER PRIMARY KEY, so SQLite fills it with the row id that the insert methods
		// return and the paging query compares against.
		db.execSQL("CREATE TABLE " + DbMsgLog.TABLE_NAME + " (" + DbMsgLog._ID
				+ " INTEGER PRIMARY KEY," // 1
				+ DbMsgLog.FIELD_CMD_NAME + " TEXT," // 2
				+ DbMsgLog.FIELD_LEVEL + " INTEGER," // 3
				+ DbMsgLog.FIELD_DATE + " INTEGER," // 4
				+ DbMsgLog.FIELD_TRANS_ID + " INTEGER," // 5
				+ DbMsgLog.FIELD_APP_ID + " TEXT," // 6
				+ DbMsgLog.FIELD_CLIENT_ID + " TEXT," // 7
				+ DbMsgLog.FIELD_RET_CODE + " INTEGER," // 8
				+ DbMsgLog.FIELD_ORG_MSG_LENGTH + " INTEGER," // 9
				+ DbMsgLog.FIELD_ORG_MSG + " BLOB" // 10
				+ ");");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.d(DbMsgLog.class, "Upgrading msg_log database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + DbMsgLog.TABLE_NAME);
		onCreate(db);
	}
}
