/*
 * Stores notification messages in notimsgtable through NotiMsgDatabaseHelper. insert stamps each
 * message with the current formatted time, and deleteExpired drops rows whose time is more than 48
 * hours old. getLatest purges expired rows before it reads, so it only ever returns a message
 * newer than that cutoff, while getAll hands out a raw cursor over every row, newest first. open
 * runs from the constructor, and after close no method works until open is called again.
 */
package com.eltarix.widgets.uucloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.util.ArrayList;

public class NotiDatabase {

	private SQLiteDatabase database;
	private NotiMsgDatabaseHelper helper;

	public NotiDatabase(Context context) {
		open(context);
	}

	/**
	 * noti_time comes from FormatUtil.currentTime() rather than the message's own time; insert
	 * wraps this call in its transaction.
	 */
	private synchronized void insertRow(NotiMessage msg) {
		Logger2.log("insertFile : " + msg);
		ContentValues values = new ContentValues();

		values.put("noti_msg", msg.getMsg());
		values.put("noti_keyword", msg.getKeyword());
		values.put("noti_time", FormatUtil.currentTime());
		values.put("noti_type", msg.getType());

		database.insert("notimsgtable", null, values);
	}

	/**
	 * Must run before any other method and again after close, since every method uses database
	 * directly.
	 */
	public NotiDatabase open(Context context) {
		Logger2.log("context = " + context);
		helper = new NotiMsgDatabaseHelper(this, context);
		database = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		database.close();
		database = null;
	}

	/**
	 * Each call opens and commits its own transaction, so a failed delete is rolled back and only
	 * logged.
	 */
	public synchronized void deleteById(int id) {

		try {
			database.beginTransaction();

			String[] arg = {String.valueOf(id)};
			database.delete("notimsgtable", "_id =? ", arg);

			database.setTransactionSuccessful();
		}
		catch (SQLException e) {
			Logger2.debug("deleteFile SQLException Error");
		}
		finally {
			database.endTransaction();
		}
	}

	public synchronized void insert(NotiMessage msg) {

		try {
			database.beginTransaction();
			insertRow(msg);
			database.setTransactionSuccessful();
		}
		catch (SQLException e) {
			Logger2.debug("insertFile SQLException Error");
		}
		finally {
			database.endTransaction();
		}
	}

	/**
	 * Collects the matching ids first and closes the cursor before deleting, so each row is
	 * removed by deleteById in its own transaction.
	 */
	public void deleteExpired() {
		// 현재시간에서 2일을 뺀 시간보다 이전의 데터는 삭제한다.
		long curTime = System.currentTimeMillis();
		// 48 hours is 172,800,000 ms, which is below the int maximum, so the int product does not
		// overflow before it widens to long.
		long expiredTime = curTime - (1000 * 60 * 60 * 48); // 2일전
		FormatUtil.formatTime(expiredTime);

		String commandStr = "SELECT * FROM notimsgtable ";
		// noti_time is compared as text against the formatted cutoff, so the result depends on
		// formatTime and currentTime producing strings in the same format.
		commandStr += "WHERE noti_time< '"
				+ FormatUtil.formatTime(expiredTime) + "' ";
		commandStr += "ORDER BY noti_time ASC";

		Cursor filecursor = database.rawQueryWithFactory(new DefaultCursorFactory(), commandStr, null, null);

		ArrayList<Integer> expiredIds = null;
		if (filecursor.moveToFirst()) {
			expiredIds = new ArrayList<Integer>();
			do {
				int id = filecursor.getInt(filecursor.getColumnIndex("_id"));
				expiredIds.add(id);
			} while (filecursor.moveToNext());
		}

		if (filecursor != null) {
			filecursor.close();
		}

		if (expiredIds != null && expiredIds.size()>0) {
			for (int i=0; i<expiredIds.size(); i++) {
				deleteById((int) expiredIds.get(i));
			}
		}
	}

	/**
	 * The caller owns the returned cursor and must close it; rows come newest first.
	 */
	public Cursor getAll() {
		
		String commandStr = "SELECT * FROM notimsgtable ";
		commandStr += "ORDER BY noti_time DESC";

		Logger2.debug("getSyncFileList Query : " + commandStr);

		Cursor filecursor = database.rawQueryWithFactory(new DefaultCursorFactory(), commandStr, null, null);

		return filecursor;
	}

	/**
	 * Purges expired rows first and returns null when none remain; _id is not selected, so the
	 * returned message keeps id 0.
	 */
	public NotiMessage getLatest() {
		deleteExpired();
		
		NotiMessage item = null;

		String sortOrder = "noti_time DESC";
		String limit = "1";
		// Limit 1 combined with noti_time DESC picks only the newest row.
		Cursor filecursor = database.query("notimsgtable", 
				new String[] {"noti_msg", "noti_keyword", "noti_time", "noti_type"}, 
				null, null, null, null, sortOrder, limit);
		
		if (filecursor!=null && filecursor.getCount()>0) {
			// 최신의 데이터 1개 반환
			item = new NotiMessage();
			
			filecursor.moveToFirst();
			item.setMsg(filecursor.getString(filecursor.getColumnIndex("noti_msg")));
			item.setKeyword(filecursor.getString(filecursor.getColumnIndex("noti_keyword")));
			item.setTime(filecursor.getString(filecursor.getColumnIndex("noti_time")));
			item.setType(filecursor.getInt(filecursor.getColumnIndex("noti_type")));
		}
		
		if (filecursor != null) {
			filecursor.close();
		}

		return item;
	}
}
