package com.wellevik.lib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellevik.lib.util.Logger;

/** SQLite DB Helper */
final class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * push_msg.db (version 100009) 용 SQLite DB Helper 생성
	 *
	 * @param context
	 *            어플리케이션 Context
	 */
	DatabaseHelper(Context context) {
		// The name and version are repeated here as literals and must match DATABASE_NAME and
		// DATABASE_VERSION in DbPushMsg.
		super(context, "push_msg.db", null, 100009);
	}

	/**
	 * SQLite DB Tabela 생성
	 *
	 * @param db
	 *            SQLite DB
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Column names come from DbPushMsg, so the PROJECTIONS order there matches this column
		// order.
		db.execSQL("CREATE TABLE " + DbPushMsg.TABLE_NAME + " (" +
					   DbPushMsg._ID + " INTEGER PRIMARY KEY," +
					   DbPushMsg.FIELD_PAYLOAD + " TEXT," +
					   DbPushMsg.FIELD_RECEIVE_DATE + " INTEGER," +
					   DbPushMsg.FIELD_DELIVERY_DATE + " INTEGER," +
					   DbPushMsg.FIELD_MSG_TYPE + " INTEGER," +
					   DbPushMsg.FIELD_NEED_ACK + " INTEGER," +
					   DbPushMsg.FIELD_APP_ID + " TEXT," +
					   DbPushMsg.FIELD_CLIENT_ID + " TEXT," +
					   DbPushMsg.FIELD_TRANSACTION_ID + " INTEGER," +
					   DbPushMsg.FIELD_STATUS + " INTEGER," +
					   DbPushMsg.FIELD_MSG_ID + " TEXT" +
				   ");");
	}

	/**
	 * SQLite DB Upgrade
	 *
	 * @param db
	 *            SQLite DB
	 * @param oldVersion
	 *            기존 version
	 * @param newVersion
	 *            신규 version
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every version change, upgrade or otherwise, recreates the table, and all stored messages
		// are lost.
		Logger.d(DbPushMsg.class, "Upgrading " + DbPushMsg.TABLE_NAME + " database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");

		// Dropping before onCreate keeps CREATE TABLE from failing on a table that already exists.
		db.execSQL("DROP TABLE IF EXISTS " + DbPushMsg.TABLE_NAME);

		onCreate(db);
	}
}
