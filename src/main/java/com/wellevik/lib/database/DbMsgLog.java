/*
 * Keeps a SQLite log of messages, each row holding a level, a timestamp, optional command and id
 * fields, and the raw message bytes with their length. One shared instance, obtained through
 * getInstance, lazily opens a single helper with the first context passed to any method, and every
 * database call locks on that instance. Writes go through insert or the level-tagging put methods,
 * which turn text into bytes. Reads page by row id or filter by level, and delete trims rows by
 * date. After each write an optional handler gets a delayed message so a display can refresh.
 */
package com.wellevik.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Process;
import android.provider.BaseColumns;

import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.database.data.DataMsgLog;
import com.wellevik.lib.verification.IntentActionHandler;
import com.wellevik.lib.net.data.PushData;
import com.wellevik.lib.util.HexUtils;
import com.wellevik.lib.util.Logger;
import com.wellevik.lib.util.Utils;

import java.util.ArrayList;

public class DbMsgLog implements BaseColumns {

	/**
	 * Set once from the holder class; its monitor also serializes helper creation and every
	 * database call in this class.
	 */
	private static volatile DbMsgLog dbHandle;
	/**
	 * Created on first use with whatever context arrives first; contexts passed later are ignored.
	 */
	private static volatile DbMsgLogHelper dbHelper;

	/**
	 * Static, so a handler set through any reference applies to all writes; null means no refresh
	 * messages are posted.
	 */
	private static Handler notifier = null;

	public static final String TABLE_NAME = "msg_log";
	public static final String FIELD_CMD_NAME = "cmd_name";
	public static final String FIELD_LEVEL = "level";
	public static final String FIELD_DATE = "date";
	public static final String FIELD_TRANS_ID = "trans_id";
	public static final String FIELD_APP_ID = "app_id";
	public static final String FIELD_CLIENT_ID = "client_id";
	public static final String FIELD_RET_CODE = "ret_code";
	public static final String FIELD_ORG_MSG_LENGTH = "org_msg_length";
	public static final String FIELD_ORG_MSG = "org_msg";

	public static final int LEVEL_NETWORK = 1;
	// Developer 
	public static final int LEVEL_DEVELOPER = 2;
	// Tester
	public static final int LEVEL_TESTER = 3;
	// User
	public static final int LEVEL_USER = 4;

	private static final String DATABASE_NAME = "msg_log.db";
	private static final int DATABASE_VERSION = 100000;

	/**
	 * The what value of the delayed message posted to the notifier after each write.
	 */
	private static final int CALLBACK_MSG_INSERT = 10000;



	/**
	 * Double-checked read of the holder's instance; loading the holder class creates the object
	 * once, so every call returns the same DbMsgLog.
	 */
	public static DbMsgLog getInstance() {
		if (dbHandle == null) {
			synchronized (DbMsgLog.class) {
				if (dbHandle == null) {
					dbHandle = DbMsgLogHolder.instance;
				}
			}
		}
		return dbHandle;
	}

	private DbMsgLogHelper getDbHelper(Context context) {
		// Called first so that dbHandle is non-null before it is used as the lock below.
		getInstance();
		if (dbHelper == null) {
			synchronized (dbHandle) {
				if (dbHelper == null) {
					dbHelper = new DbMsgLogHelper(context);
				}
			}
		}

		return dbHelper;
	}

	/**
	 * Stores one full row and returns the new row id, or -1 when the insert fails; the length is
	 * written as given and is not checked against the array.
	 */
	public long insert(Context context, String cmdName, int level, long date,
			short transId, String appId, String clientId, int retCode,
			int orgMessageLength, byte[] orgMessageData) {
		ContentValues values = new ContentValues();
		values.put(FIELD_CMD_NAME, cmdName);
		values.put(FIELD_LEVEL, level);
		values.put(FIELD_DATE, date);
		values.put(FIELD_TRANS_ID, transId);
		values.put(FIELD_APP_ID, appId);
		values.put(FIELD_CLIENT_ID, clientId);
		values.put(FIELD_RET_CODE, retCode);
		values.put(FIELD_ORG_MSG_LENGTH, orgMessageLength);
		values.put(FIELD_ORG_MSG, orgMessageData);

		return this.insert(context, values);
	}

	private long insert(Context context, ContentValues ContentValues) {
		Logger.d(DbMsgLog.class, "insert ContentValues=" + ContentValues);

		DbMsgLogHelper helper = getDbHelper(context);
		long id = -1;
		synchronized (dbHandle) {
			SQLiteDatabase db = helper.getWritableDatabase();
			// Unlike putMessageBlob, a failed insert here is not thrown; SQLiteDatabase.insert
			// returns -1 instead.
			id = db.insert(TABLE_NAME, "", ContentValues);
		}

		if (notifier != null) {
			// 300 msecond sync
			notifier.sendEmptyMessageDelayed(CALLBACK_MSG_INSERT, 300);
		}

		return id;
	}

	public long putMsgLogForUser(Context context, String str) {
		Logger.d(DbMsgLog.class, str);
		return putMsgLogForUser(context, str, System.currentTimeMillis());
	}

	public long putMsgLogForDeveloper(Context context, String str) {
		Logger.d(DbMsgLog.class, str);
		return putMsgLogForDeveloper(context, str, System.currentTimeMillis());
	}

	public long putMsgLogForTester(Context context, String str) {
		Logger.d(DbMsgLog.class, str);
		return putMsgLogForTester(context, str, System.currentTimeMillis());
	}

	public long putMsgLogForNetwork(Context context, byte[] bytes) {
		return putMsgLogForNetwork(context, bytes, System.currentTimeMillis());
	}

	/**
	 * The text goes through Utils.getBytes for both the length column and the blob, so both
	 * describe the same bytes; cmd_name, trans_id, app_id, client_id and ret_code are left null.
	 */
	public long putMsgLogForUser(Context context, String str, long date) {

		ContentValues values = new ContentValues();
		values.put(FIELD_LEVEL, LEVEL_USER);
		values.put(FIELD_DATE, date);
		values.put(FIELD_ORG_MSG_LENGTH, Utils.getBytes(str).length);
		values.put(FIELD_ORG_MSG, Utils.getBytes(str));
		return putMessageBlob(context, values);
	}

	public long putMsgLogForDeveloper(Context context, String str, long date) {

		ContentValues values = new ContentValues();
		values.put(FIELD_LEVEL, LEVEL_DEVELOPER);
		values.put(FIELD_DATE, date);
		values.put(FIELD_ORG_MSG_LENGTH, Utils.getBytes(str).length);
		values.put(FIELD_ORG_MSG, Utils.getBytes(str));
		return putMessageBlob(context, values);
	}

	public long putMsgLogForTester(Context context, String str, long date) {

		ContentValues values = new ContentValues();
		values.put(FIELD_LEVEL, LEVEL_TESTER);
		values.put(FIELD_DATE, date);
		values.put(FIELD_ORG_MSG_LENGTH, Utils.getBytes(str).length);
		values.put(FIELD_ORG_MSG, Utils.getBytes(str));
		return putMessageBlob(context, values);
	}

	/**
	 * bytes must be non-null, since its length is read directly; the whole array is stored as the
	 * blob.
	 */
	public long putMsgLogForNetwork(Context context, byte[] bytes, long date) {

		ContentValues values = new ContentValues();
		values.put(FIELD_LEVEL, LEVEL_NETWORK);
		values.put(FIELD_DATE, date);
		values.put(FIELD_ORG_MSG_LENGTH, bytes.length);
		values.put(FIELD_ORG_MSG, bytes);
		return putMessageBlob(context, values);
	}

	/**
	 * Locks the instance and then dbHandle; for the singleton these are the same monitor, so the
	 * inner lock is re-entrant.
	 */
	private synchronized long putMessageBlob(Context context,
			ContentValues ContentValues) {
		DbMsgLogHelper helper = getDbHelper(context);
		long id = -1;
		synchronized (dbHandle) {
			SQLiteDatabase db = helper.getWritableDatabase();
			try {
				// In verification mode the message is also forwarded as text before it is stored:
				// the blob is split into fields of 2, 1 and 1 bytes, and when the first field
				// reads as 2750 the blob is parsed as PushData, otherwise it is decoded as a plain
				// string.
				if(IntentActionHandler.verificationMode){
					String strKeepAlive = null;
					try {
						byte[][] nsrmHeader = NsrmPolicyManager.splitBytes(ContentValues.getAsByteArray(FIELD_ORG_MSG),
								new int[] { 2, 1, 1 });
						if (HexUtils.bytesToShort(nsrmHeader[0]) == 2750) {
							strKeepAlive = PushData.fromBlob(context, ContentValues.getAsByteArray(FIELD_ORG_MSG), System.currentTimeMillis()).toString();
						}else {
							strKeepAlive = Utils.newString(ContentValues.getAsByteArray(FIELD_ORG_MSG));
						}
						
					} catch (Exception e) {
						strKeepAlive = Utils.newString(ContentValues.getAsByteArray(FIELD_ORG_MSG));
						Logger.d(getClass(), e.toString());
					}
					IntentActionHandler.sendKeepAlive(context, strKeepAlive);
				}
				
				// insertOrThrow makes a failed write reach the catch below rather than returning
				// -1.
				id = db.insertOrThrow(TABLE_NAME, "", ContentValues);
			} catch (Exception e) {
				// Any exception in the try, whether from forwarding the keep-alive or from the
				// insert, is logged and the current process is killed.
				Logger.e(DbMsgLog.class, e);
				Process.killProcess(Process.myPid());
			}
		}

		if (notifier != null) {
			// 300 msecond sync
			notifier.sendEmptyMessageDelayed(CALLBACK_MSG_INSERT, 300);
		}

		return id;
	}

	/**
	 * Removes every row whose date is strictly earlier than the given milliseconds and returns how
	 * many went; -1 means the delete threw. For example, passing now minus one day keeps only the
	 * last day's rows.
	 */
	public int delete(Context context, long dateMilliseconds) {
		Logger.d(DbMsgLog.class, "delete timeMillis=" + dateMilliseconds);

		DbMsgLogHelper helper = getDbHelper(context);

		int rowCount = -1;
		String[] selectionArgs = new String[] { String.valueOf(dateMilliseconds) };
		try {
			synchronized (dbHandle) {
				SQLiteDatabase db = helper.getReadableDatabase();
				rowCount = db.delete(TABLE_NAME, FIELD_DATE + " < ?",
						selectionArgs);
			}
		} catch (Exception e) {
			Logger.e(DbMsgLog.class, e);
			// The database is reopened after a failure; the result is discarded and rowCount stays
			// -1.
			helper.getReadableDatabase();
		}

		return rowCount;
	}

	/**
	 * A null where clause deletes every row, and SQLiteDatabase.delete then returns the number
	 * removed.
	 */
	public int deleteAll(Context context) {
		Logger.d(DbMsgLog.class, "deleteAll");

		DbMsgLogHelper helper = getDbHelper(context);

		int rowCount = -1;
		try {
			synchronized (dbHandle) {
				SQLiteDatabase db = helper.getReadableDatabase();
				rowCount = db.delete(TABLE_NAME, null, null);
			}
		} catch (Exception e) {
			Logger.e(DbMsgLog.class, e);
			helper.getReadableDatabase();
		}

		return rowCount;
	}

	/**
	 * Pages backwards through the log: up to 300 rows with _id below startId, newest first.
	 * Passing the smallest id of the last page fetches the next; e.g. startId 1000 with ids 1 to
	 * 999 present yields 999 down to 700. The caller must close the cursor.
	 */
	public Cursor query(Context context, int startId) {
		Logger.d(DbMsgLog.class, "query id=" + startId);

		DbMsgLogHelper helper = getDbHelper(context);
		String[] selectionArgs = new String[] { String.valueOf(startId) };
		Cursor c;
		synchronized (dbHandle) {
			SQLiteDatabase db = helper.getReadableDatabase();
			c = db.query(TABLE_NAME, null, _ID + " < ?", selectionArgs, null,
					null, "" + _ID + " DESC", " 300 ");
		}

		return c;
	}

	/**
	 * Gathers rows whose level matches any chosen flag, oldest id first, as DataMsgLog objects.
	 * One placeholder is emitted per true flag, in the order user, tester, developer, network;
	 * e.g. level4 and level1 give "level IN ( ?, ? )" with arguments "4" and "1".
	 */
	public ArrayList query(Context context, boolean level4, boolean level3,
			boolean level2, boolean level1) {
		ArrayList<String> selectionArgs = new ArrayList<String>();
		String[] selectionArray = null;
		String selection = null;
		int count = 0;
		if (level4) {
			count++;
			selectionArgs.add(String.valueOf(LEVEL_USER));
		}
		if (level3) {
			count++;
			selectionArgs.add(String.valueOf(LEVEL_TESTER));
		}
		if (level2) {
			count++;
			selectionArgs.add(String.valueOf(LEVEL_DEVELOPER));
		}
		if (level1) {
			count++;
			selectionArgs.add(String.valueOf(LEVEL_NETWORK));
		}

		if (count > 0) {
			switch (count) {
			case 1:
				selection = FIELD_LEVEL + " IN ( ? ) ";
				break;
			case 2:
				selection = FIELD_LEVEL + " IN ( ?, ? ) ";
				break;
			case 3:
				selection = FIELD_LEVEL + " IN ( ?, ?, ? ) ";
				break;
			case 4:
				selection = FIELD_LEVEL + " IN ( ?, ?, ?, ? ) ";
				break;
			default:
				selection = null;
			}

			selectionArray = selectionArgs.toArray(new String[count]);
		} else {
			// With no flag set no argument array is built, and the literal 0 matches none of the
			// LEVEL_ constants, so the list is empty unless a row was stored with level 0.
			selection = FIELD_LEVEL + " IN ( 0 ) ";
		}

		ArrayList<DataMsgLog> results = new ArrayList<DataMsgLog>();

		// A null cursor, returned when the query threw, yields an empty list.
		Cursor c = query(context, selection, selectionArray);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					results.add(new DataMsgLog(c));
				}
			} catch (Exception e) {
				// An error while reading ends the loop, so the rows read so far are still
				// returned.
				e.printStackTrace();
			} finally {
				if (c != null) {
					try {
						c.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		return results;
	}

	/**
	 * Runs any selection over all columns ordered by ascending _id; returns null if the query
	 * throws, otherwise a cursor the caller must close.
	 */
	public Cursor query(Context context, String selection,
			String[] selectionArgs) {
		DbMsgLogHelper helper = getDbHelper(context);

		Cursor cursor = null;
		synchronized (dbHandle) {
			try {
				SQLiteDatabase db = helper.getReadableDatabase();
				cursor = db.query(TABLE_NAME, null, selection, selectionArgs,
						null, null, "" + _ID + " ASC");
			} catch (Exception e) {
				Logger.e(DbMsgLog.class, e);
				helper.getReadableDatabase();
			}
		}

		return cursor;
	}

	/**
	 * Installs the handler that receives the delayed write message; passing null stops these
	 * notifications.
	 */
	public void setDisplayHandler(Handler handler) {
		this.setHandler(handler);
	}

	private void setHandler(Handler handler) {
		DbMsgLog.notifier = handler;
	}
}
