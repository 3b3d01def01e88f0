/*
 * Keeps "request activation" token requests in a local SQLite database with two tables: FromApp
 * holds requests received from an Android app, and ToServer holds the requests forwarded to a
 * server along with the token and receive date the server sends back. Every method gets the shared
 * helper through getDbHelper, which also builds the singleton, and then locks on dbHandle around
 * each database call, so all callers in the process work through one connection one at a time. A
 * ToServer row points to its FromApp row through _id_from_app, and updateTokenAllocationResponse
 * uses that link to write one status and client id into both rows. The STATUS_* codes are stored
 * in the status column of both tables, and the time-based delete methods remove rows older than a
 * given moment.
 */
package com.wellevik.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.wellevik.lib.database.data.DataReqTokenFromApp;
import com.wellevik.lib.database.data.DataReqTokenToServer;
import com.wellevik.lib.util.Logger;
import com.wellevik.lib.util.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理“请求开通”的数据库
 */
public class DbReqToken {
	/**
	 * Status codes for the status column of both tables; FromApp.queryStatus falls back to
	 * STATUS_FAILED when it finds no row.
	 */
	public static final int STATUS_SUCCESS = 1;					//成功
	public static final int STATUS_FAILED = 2;					//失败
	public static final int STATUS_WAITING = 3;					//等待回复
	public static final int STATUS_SEND_FAILED = 4;				//发送失败

	private static final String DATABASE_NAME = "req_token.db";

	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade, which drops both tables and loses
	 * every stored request; a lower number than the one on disk goes to the default onDowngrade
	 * instead.
	 */
	private static final int DATABASE_VERSION = 100000;

	/**
	 * Package-visible so the nested table classes can lock on it. It stays null until getInstance
	 * runs, so each synchronized (dbHandle) block depends on getDbHelper having been called first.
	 */
	static volatile DbReqToken dbHandle = null;
	/**
	 * Single helper for the process, created from the Context of the first call; contexts passed
	 * later are ignored.
	 */
	private static volatile DatabaseHelper dbHelper = null;

	/**
	 * The instance comes from InstanceHolder, whose class initialisation builds it exactly once;
	 * this method caches that reference in the volatile dbHandle.
	 */
	public static DbReqToken getInstance() {
		if (dbHandle == null) {
			synchronized (DbReqToken.class) {
				if (dbHandle == null) {
					dbHandle = InstanceHolder.instance;
				}
			}
		}
		return dbHandle;
	}

	static DatabaseHelper getDbHelper(Context context) {
		// Must run before the lock below, because synchronized on a null dbHandle would throw.
		getInstance();
		if (dbHelper == null) {
			synchronized (dbHandle) {
				if (dbHelper == null) {
					dbHelper = new DatabaseHelper(context);
				}
			}
		}
		return dbHelper;
	}

	/**
	 * 更新请求开通的信息（返回给手机、接受来自手机的请求开通消息）
	 * @param dataReqTokenToServer
	 */
	public static void updateTokenAllocationResponse(Context context, DataReqTokenToServer dataReqTokenToServer, int status){
		// The current client id from Prefs overwrites whatever client id the two rows held before.
		String clientId = Prefs.getClientId(context);

		ContentValues fromAppContentVaules = new ContentValues();
		fromAppContentVaules.put(FromApp.FIELD_CLIENT_ID, clientId);
		fromAppContentVaules.put(FromApp.FIELD_STATUS, status);
		// The FromApp row is found through the request's idFromApp and the ToServer row through
		// its own id; these two keys are what tie the pair of rows together.
		String[] whereArgsFromApp = {String.valueOf(dataReqTokenToServer.idFromApp)};
		
		ContentValues toServerContentVaules = new ContentValues();
		toServerContentVaules.put(ToServer.FIELD_RECEIVE_DATE, dataReqTokenToServer.receiveDate);
		toServerContentVaules.put(ToServer.FIELD_TOKEN, dataReqTokenToServer.token);
		toServerContentVaules.put(ToServer.FIELD_CLIENT_ID, clientId);
		toServerContentVaules.put(ToServer.FIELD_STATUS, status);
		String[] whereArgsToServer = {String.valueOf(dataReqTokenToServer.id)};

		Logger.d(DbReqToken.class, "update DataReqTokenToServer=" + dataReqTokenToServer);
		Logger.d(DbReqToken.class, "update FromApp  ContentValues=" + fromAppContentVaules);
		Logger.d(DbReqToken.class, "update ToServer ContentValues=" + toServerContentVaules);
		DatabaseHelper dbHelper = getDbHelper(context);
		// Both updates run under the same lock but not in a transaction, so if the second one
		// throws, the first stays written and the exception reaches the caller.
		synchronized (dbHandle) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.update(FromApp.TABLE_NAME, fromAppContentVaules, FromApp._ID + " = ?", whereArgsFromApp);
			db.update(ToServer.TABLE_NAME, toServerContentVaules, ToServer._ID + " = ?", whereArgsToServer);
		}
	}

	/**
	 * 保存由Android app发来的请求开通消息
	 */
	public static class FromApp implements BaseColumns {
		/**
		 * Table of requests received from apps; _ID is an INTEGER PRIMARY KEY, so it is the rowid
		 * that insert returns.
		 */
		public static final String TABLE_NAME = "req_token_from_app";
		
		public static final String FIELD_REQUEST_DATE = "request_date";
		public static final String FIELD_APP_ID = "app_id";
		public static final String FIELD_CLIENT_ID = "client_id";
		public static final String FIELD_PACKAGE_NAME = "package_name";
		public static final String FIELD_OPERATOR = "operator";
		public static final String FIELD_THIRD_TYPE = "third_type";
		public static final String FIELD_STATUS = "status";
		
		public static final String STR_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
				+ _ID + " INTEGER PRIMARY KEY,"
				+ FIELD_REQUEST_DATE + " INTEGER,"
				+ FIELD_APP_ID + " TEXT,"
				+ FIELD_CLIENT_ID + " TEXT,"
				+ FIELD_PACKAGE_NAME + " TEXT,"
				+ FIELD_OPERATOR + " INTEGER,"
				+ FIELD_THIRD_TYPE + " INTEGER,"
				+ FIELD_STATUS + " INTEGER"
				+ ");";

		/**
		 * 查询
		 */
		public static Cursor query(Context context, int status) {
			// Returns the open cursor, with rows ordered oldest request_date first; the caller
			// must close it. The lock covers only creating the cursor, and rows are read later
			// outside it.
			Logger.d(FromApp.class, "query status=" + status);
			DatabaseHelper dbHelper = DbReqToken.getDbHelper(context);
			String[] projection = null;
			String selection = FromApp.FIELD_STATUS + " = ?";
			String[] selectionArgs = { String.valueOf(status) };
			String groupBy = null;
			String orderBy = FromApp.FIELD_REQUEST_DATE + " ASC";
			synchronized (DbReqToken.dbHandle) {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				Cursor cursor = db.query(FromApp.TABLE_NAME, projection, selection, selectionArgs, groupBy, null, orderBy);
				return cursor;
			}
		}

		/**
		 * 查询
		 */
		public static List<DataReqTokenFromApp> queryAll(Context context) {
			// Reads every row in _id order. If a row fails to convert, the exception is logged and
			// the rows read so far are returned; the finally block closes the cursor in both
			// cases.
			DatabaseHelper dbHelper = DbReqToken.getDbHelper(context);
			Cursor cursor;
			String[] projection = null;
			String selection = null;
			String[] selectionArgs = null;
			String groupBy = null;
			String orderBy = _ID + " ASC";
			synchronized (DbReqToken.dbHandle) {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				cursor = db.query(FromApp.TABLE_NAME, projection, selection, selectionArgs, groupBy, null, orderBy);
			}

			List<DataReqTokenFromApp> list = new ArrayList<DataReqTokenFromApp>();
			if (cursor != null) {
				try {
					while(cursor.moveToNext()) {
						list.add(new DataReqTokenFromApp(cursor));
					}
				} catch (Exception e) {
					Logger.d(FromApp.class, e);
				} finally {
					if (cursor != null) {
						try {
							cursor.close();
						} catch (Exception e) {
							Logger.d(FromApp.class, e);
						}
					}
				}
			}

			return list;
		}

		/**
		 * 查询
		 */
		public static int queryStatus(Context context, String clientId, String appId, String packageName) {
			String[] projection = null;
			String selection = FromApp.FIELD_CLIENT_ID + " = ? AND "
				+ FromApp.FIELD_APP_ID + " = ? AND "
				+ FromApp.FIELD_PACKAGE_NAME + " = ? ";
			String[] selectionArgs = { clientId, appId, packageName };
			String groupBy = null;
			String orderBy = FromApp.FIELD_REQUEST_DATE + " ASC ";
			DatabaseHelper dbHelper = DbReqToken.getDbHelper(context);
			// STATUS_FAILED is the result when no row matches, and also when the query throws.
			int status = DbReqToken.STATUS_FAILED; //默认为失败
			try {
				Cursor cursor;
				synchronized (DbReqToken.dbHandle) {
					SQLiteDatabase db = dbHelper.getReadableDatabase();
					cursor = db.query(FromApp.TABLE_NAME, projection, selection, selectionArgs, groupBy, null, orderBy);
				}
				// Several rows can match the three keys; ascending request_date makes moveToFirst
				// pick the oldest. For example, with rows (request_date 100, status 3) and (200,
				// status 1), the result is 3.
				if (cursor != null && cursor.moveToFirst()) { // 如果cursor非空，说明数据库已经存在该开通记录
					status = cursor.getInt(cursor.getColumnIndexOrThrow(FromApp.FIELD_STATUS));
				}
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				Logger.e(FromApp.class, e);
				dbHelper.getReadableDatabase();
			}
			Logger.d(FromApp.class, "queryStatus return=" + status + ", clientId="+clientId+", appId="+appId+", packageName="+packageName);
			return status;
		}
		
		/**
		 * 插入或者更新
		 * 
		 * @return 如果出错，返回-1；否则返回新条目的ID
		 */
		public static long replace(Context context, long requestDate, String appId, String clientId, String packageName, int status) {
		
			// Operator and third_type are not set, so the replacement row has nulls in those
			// columns.
			ContentValues values = new ContentValues();
			values.put(FIELD_REQUEST_DATE, requestDate);
			values.put(FIELD_APP_ID, appId);
			values.put(FIELD_CLIENT_ID, clientId);
			values.put(FIELD_PACKAGE_NAME, packageName);
			values.put(FIELD_STATUS, status);

			Logger.d(FromApp.class, "replace ContentValues=" + values);
			DatabaseHelper dbHelper = DbReqToken.getDbHelper(context);
			String whereClause = FromApp.FIELD_APP_ID + " = ? AND "
				+ FromApp.FIELD_PACKAGE_NAME + " = ? ";
			String[] whereArgs = {appId,packageName};
			long r = -1;
			try {
				synchronized (DbReqToken.dbHandle) {
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					// Delete then insert acts as a replace keyed on appId and packageName only,
					// whatever the clientId. SQLite picks the new row's _id, so it need not equal
					// the deleted one. An exception is logged and the result stays -1.
					db.delete(TABLE_NAME, whereClause, whereArgs);
					r = db.insert(TABLE_NAME, "", values);
				}
			} catch (Exception e) {
				Logger.d(FromApp.class, e);
			}

			return r;
		}

		/**
		 * 根据查询条件更新数据库中的数据
		 */
		public static int updateResult(Context context, DataReqTokenToServer dataReqTokenToServer, String clientId, int status) {
			// Only the client id and status change; request date and the other columns keep their
			// values.
			ContentValues values = new ContentValues();
			values.put(FromApp.FIELD_CLIENT_ID, clientId);
			values.put(FromApp.FIELD_STATUS, status);

			String whereClause = FromApp._ID + " = ? AND "
				+ FromApp.FIELD_APP_ID + " = ? ";
			// Matching on both _ID and app_id means an idFromApp that points to another app's row
			// updates nothing; the result is the number of rows changed, 0 if none, -1 on an
			// exception.
			String[] whereArgs = {String.valueOf(dataReqTokenToServer.idFromApp),dataReqTokenToServer.appId};
			return update(context, values, whereClause, whereArgs);
		}

		/**
		 * 根据_id更新数据库中的数据
		 */
		public static int update(Context context, int status, long id) {
			ContentValues values = new ContentValues();
			values.put(FIELD_STATUS, status);
			// Updates only the status of the row with this _id and returns the number of rows
			// changed.
			return update(context, values, _ID + " = ?", new String[]{String.valueOf(id)});
		}

		/**
		 * 根据查询条件更新数据库中的数据
		 */
		private static int update(Context context, ContentValues values, String whereClause, String[] whereArgs) {
			Logger.d(FromApp.class, "update ContentValues=" + values);
			DatabaseHelper dbHelper = DbReqToken.getDbHelper(context);
			// -1 marks that the update threw and was logged, which callers can tell apart from 0
			// rows matched.
			int count = -1;

			try {
				synchronized (DbReqToken.dbHandle) {
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					count = db.update(TABLE_NAME, values, whereClause, whereArgs);
				}
			} catch (Exception e) {
				Logger.e(FromApp.class, e);
			}
			return count;
		}

		/**
		 * 插入
		 */
		public static long insert(Context context, long requestDate, String appId, String clientId, String packageName, int operator, int third_type, int status) {
			// Unlike replace, this always adds a new row, so the same app and package can end up
			// with several rows; queryStatus then reads the oldest of them.
			ContentValues values = new ContentValues();
			values.put(FIELD_REQUEST_DATE, requestDate);
			values.put(FIELD_APP_ID, appId);
			values.put(FIELD_CLIENT_ID, clientId);
			values.put(FIELD_PACKAGE_NAME, packageName);
			values.put(FIELD_OPERATOR, operator);
			values.put(FIELD_THIRD_TYPE, third_type);
			values.put(FIELD_STATUS, status);
			return insert(context, values);
		}

		/**
		 * 插入
		 */
		public static long insert(Context context, DataReqTokenFromApp dataReqTokenFromApp, int status) {
			// The request date is stamped with the current time here instead of taking a date from
			// the incoming request.
			return insert(context, System.currentTimeMillis(), dataReqTokenFromApp.appId, dataReqTokenFromApp.clientId, dataReqTokenFromApp.packageName, dataReqTokenFromApp.operator, dataReqTokenFromApp.thirdType, status);
		}

		/**
		 * 插入
		 */
		private static long insert(Context context, ContentValues values) {
			Logger.d(FromApp.class, "insert ContentValues=" + values);
			DatabaseHelper dbHelper = DbReqToken.getDbHelper(context);
			// -1 is returned if the insert fails or throws; SQLiteDatabase.insert also reports an
			// error as -1.
			long rowid = -1;
			synchronized (DbReqToken.dbHandle) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				try {
					// The transaction is marked successful only after the insert returns, and
					// endTransaction then commits it; when an exception skips
					// setTransactionSuccessful, endTransaction rolls back.
					db.beginTransaction();
					rowid = db.insert(TABLE_NAME, "", values);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					Logger.d(FromApp.class, "sqlite Exception " + e);
				} finally {
					try {
						// The inTransaction check keeps endTransaction from running when
						// beginTransaction itself failed.
						if(db.inTransaction()) {
							db.endTransaction();
						}
					} catch (Exception e) {
						Logger.e(FromApp.class, e);
					}
				}
				
			}
			return rowid;
		}

		/**
		 * 删除
		 */
		public static int delete(Context context, long timeMillis) {
			Logger.d(FromApp.class, "delete timeMillis=" + timeMillis);
			DatabaseHelper dbHelper = DbReqToken.getDbHelper(context);
			// Strictly less than: with timeMillis 1000, a row dated 999 is deleted and one dated
			// 1000 is kept. Exceptions reach the caller here, unlike insert.
			String whereClause = FromApp.FIELD_REQUEST_DATE + " < ?";
			String[] whereArgs = { String.valueOf(timeMillis) };
			synchronized (DbReqToken.dbHandle) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				return db.delete(FromApp.TABLE_NAME, whereClause, whereArgs);
			}
		}

		/**
		 * 删除
		 */
		public static int delete(Context context, String packageName) {
			DatabaseHelper dbHelper = DbReqToken.getDbHelper(context);
			String whereClause = FromApp.FIELD_PACKAGE_NAME + " = ?";
			// String.valueOf turns a null packageName into the text "null", which then matches
			// only a stored "null" string.
			String[] whereArgs = { String.valueOf(packageName) };
			synchronized (DbReqToken.dbHandle) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				return db.delete(FromApp.TABLE_NAME, whereClause, whereArgs);
			}
		}

		/**
		 * 查询
		 */
		public static String query(Context context, String appId) {
			// Returns the package name of the newest matching request: the loop walks every row in
			// ascending request_date order and keeps overwriting packageName, so the last row
			// wins. The result is null when no row matches.
			Logger.d(FromApp.class, "query appId =" + appId);
			DatabaseHelper dbHelper = DbReqToken.getDbHelper(context);
			String[] projection = null;
			String selection = FromApp.FIELD_APP_ID + " = ?";
			String[] selectionArgs = { String.valueOf(appId) };
			String groupBy = null;
			String orderBy = FromApp.FIELD_REQUEST_DATE + " ASC";

			// Unlike the other queries, the cursor here is read and closed entirely inside the
			// lock.
			synchronized (DbReqToken.dbHandle) {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				Cursor cursor = db.query(FromApp.TABLE_NAME, projection, selection, selectionArgs, groupBy, null, orderBy);
				String packageName = null; 
				if (cursor != null) {
					try {
						cursor.move(-1);
						while(cursor.moveToNext()) {
							packageName = cursor.getString(cursor.getColumnIndex(FromApp.FIELD_PACKAGE_NAME));
						}
					} catch (Exception e) {
						e.printStackTrace();
						dbHelper.getReadableDatabase();
					}
					finally {
						if (cursor != null) {
							cursor.close();
						}
					}

				}
				return packageName;
			}
		}

	}

	/**
	 * 保存发往服务器的请求开通消息
	 */
	public static class ToServer implements BaseColumns {
		/**
		 * Table of requests forwarded to the server; _id_from_app holds the _ID of the FromApp row
		 * the request came from.
		 */
		public static final String TABLE_NAME = "req_token_to_server";
		
		public static final String FIELD_ID_FROM_APP = "_id_from_app";
		public static final String FIELD_REQUEST_DATE = "request_date";
		public static final String FIELD_RECEIVE_DATE = "receive_date";
		public static final String FIELD_APP_ID = "app_id";
		public static final String FIELD_TOKEN = "token";
		public static final String FIELD_CLIENT_ID = "client_id";
		public static final String FIELD_PACKAGE_NAME = "package_name";
		public static final String FIELD_TRANSACTION_ID = "transaction_id";
		public static final String FIELD_THIRD_TYPE = "third_type";
		public static final String FIELD_STATUS = "status";

		public static final String STR_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
				+ _ID + " INTEGER PRIMARY KEY,"
				+ FIELD_ID_FROM_APP + " INTEGER, "
				+ FIELD_REQUEST_DATE + " INTEGER, "
				+ FIELD_RECEIVE_DATE + " INTEGER, "
				+ FIELD_APP_ID + " TEXT, "
				+ FIELD_TOKEN + " TEXT, "
				+ FIELD_CLIENT_ID + " TEXT, "
				+ FIELD_PACKAGE_NAME + " TEXT, "
				+ FIELD_TRANSACTION_ID + " INTEGER, "
				+ FIELD_THIRD_TYPE + " INTEGER, "
				+ FIELD_STATUS +  " INTEGER"
				+ ");";

		/**
		 * 根据条件selection，查询状态为status的内容
		 */
		public static ArrayList<DataReqTokenToServer> query(Context context, int status) {
			// Returns every row with this status, earliest receive_date first, or an empty list
			// when none match or the cursor is null.
			Logger.d(DbReqToken.class, "query status=" + status);
			DatabaseHelper dbHelper = DbReqToken.getDbHelper(context);
			String[] projection = null;
			String selection = ToServer.FIELD_STATUS + " = ?";
			String[] selectionArgs = { String.valueOf(status) };
			String groupBy = null;
			String orderBy = ToServer.FIELD_RECEIVE_DATE + " ASC";

			ArrayList<DataReqTokenToServer> list = new ArrayList<DataReqTokenToServer>();
			Cursor cursor;
			synchronized (DbReqToken.dbHandle) {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				cursor = db.query(ToServer.TABLE_NAME, projection, selection, selectionArgs, groupBy, null, orderBy);
			}
			if (cursor != null) {
				while(cursor.moveToNext()) {
					list.add(new DataReqTokenToServer(cursor));
				}
				cursor.close();
			}
			return list;
		}

		/**
		 * 查询
		 */
		public static List<DataReqTokenToServer> queryAll(Context context) {
			// Reads every row in _id order into a list, which is empty when the table is empty.
			DatabaseHelper dbHelper = DbReqToken.getDbHelper(context);
			Cursor cursor;
			String[] projection = null;
			String selection = null;
			String[] selectionArgs = null;
			String groupBy = null;
			String orderBy = _ID + " ASC";
			synchronized (DbReqToken.dbHandle) {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				cursor = db.query(ToServer.TABLE_NAME, projection, selection, selectionArgs, groupBy, null, orderBy);
			}

			List<DataReqTokenToServer> list = new ArrayList<DataReqTokenToServer>();
			if (cursor != null) {
				while(cursor.moveToNext()) {
					list.add(new DataReqTokenToServer(cursor));
				}
				cursor.close();
			}
			return list;
		}

		/**
		 * 根据appId、transactionId和status查询，返回最早接收到的数据记录。
		 * @param appId
		 * @param transactionId
		 * @param status
		 * @return 返回单个DataReqTokenToServer类。
		 */
		public static DataReqTokenToServer queryByAppId(Context context, String appId, short transactionId, int status) {
		    Logger.d(DbReqToken.class, "query appId=" + appId + " transactionId="+ transactionId + " status=" + status);
		    DatabaseHelper dbHelper = DbReqToken.getDbHelper(context);
		    String[] projection = null;
		    String selection = ToServer.FIELD_CLIENT_ID + " = ? AND " 
		    		+ ToServer.FIELD_APP_ID + " = ? AND " 
		    		+ ToServer.FIELD_TRANSACTION_ID + " = ? AND " 
		    		+ ToServer.FIELD_STATUS + " = ?";
			// The filter also requires the client id currently in Prefs, so rows stored under
			// another client id are not found. The short transactionId is bound as its decimal
			// text, for example 7 becomes "7".
			String[] selectionArgs = { Prefs.getClientId(context), appId, String.valueOf(transactionId), String.valueOf(status) };
		    String groupBy = null;
		    String orderBy = ToServer.FIELD_RECEIVE_DATE + " ASC";

		    Cursor cursor;
		    synchronized (DbReqToken.dbHandle) {
		    	SQLiteDatabase db = dbHelper.getReadableDatabase();
		    	cursor = db.query(ToServer.TABLE_NAME, projection, selection, selectionArgs, groupBy, null, orderBy);
		    }
		    DataReqTokenToServer dataReqTokenToServer = null;
		    if (cursor != null) {
		    	// Only the earliest-received matching row is turned into an object; the result is
		    	// null when nothing matches.
		    	if (cursor.moveToNext()) {
		    		dataReqTokenToServer = new DataReqTokenToServer(cursor);
		    	}
		    	cursor.close();
		    }
		    return dataReqTokenToServer;
		}
		
		/**
		 * 根据packageName、transactionId和status查询，返回最早接收到的数据记录。
		 * @param packageName
		 * @param transactionId
		 * @param status
		 * @return 返回单个DataReqTokenToServer类。
		 */
		public static DataReqTokenToServer queryByPackageName(Context context, String packageName, short transactionId, int status) {
			Logger.d(DbReqToken.class, "query packageName=" + packageName + " transactionId="+ transactionId + " status=" + status);
			DatabaseHelper dbHelper = DbReqToken.getDbHelper(context);
			String[] projection = null;
			String selection = ToServer.FIELD_CLIENT_ID + " = ? AND " 
					+ ToServer.FIELD_PACKAGE_NAME + " = ? AND " 
					+ ToServer.FIELD_TRANSACTION_ID + " = ? AND " 
					+ ToServer.FIELD_STATUS + " = ?";
			// Same lookup as queryByAppId, with the package name in place of the app id.
			String[] selectionArgs = { Prefs.getClientId(context), packageName, String.valueOf(transactionId), String.valueOf(status) };
			String groupBy = null;
			String orderBy = ToServer.FIELD_RECEIVE_DATE + " ASC";

			Cursor cursor;
			synchronized (DbReqToken.dbHandle) {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				cursor = db.query(ToServer.TABLE_NAME, projection, selection, selectionArgs, groupBy, null, orderBy);
			}
			DataReqTokenToServer dataReqTokenToServer = null;
			if (cursor != null) {
				if (cursor.moveToNext()) {
					dataReqTokenToServer = new DataReqTokenToServer(cursor);
				}
				cursor.close();
			}
			return dataReqTokenToServer;
		}

		/**
		 * 插入
		 */
		public static DataReqTokenToServer insert(Context context, DataReqTokenFromApp dataReqTokenFromApp, short transactionId, int type) {
			// Builds the outbound record from the app request, the current client id,
			// transactionId and type, and copies each field into its column.
			DataReqTokenToServer dataReqTokenToServer = new DataReqTokenToServer(dataReqTokenFromApp, Prefs.getClientId(context), transactionId, type);
			ContentValues values = new ContentValues();
			values.put(FIELD_ID_FROM_APP, dataReqTokenToServer.idFromApp);
			values.put(FIELD_REQUEST_DATE, dataReqTokenToServer.requestDate);
			values.put(FIELD_RECEIVE_DATE, dataReqTokenToServer.receiveDate);
			values.put(FIELD_APP_ID, dataReqTokenToServer.appId);
			values.put(FIELD_TOKEN, dataReqTokenToServer.token);
			values.put(FIELD_CLIENT_ID, dataReqTokenToServer.clientId);
			values.put(FIELD_PACKAGE_NAME, dataReqTokenToServer.packageName);
			values.put(FIELD_TRANSACTION_ID, dataReqTokenToServer.transactionId);
			values.put(FIELD_THIRD_TYPE, dataReqTokenToServer.thirdType);
			values.put(FIELD_STATUS, dataReqTokenToServer.status);
			// The new row id is written back into the returned object, so callers can later update
			// it by id; it is -1 if the insert failed.
			dataReqTokenToServer.id = insert(context, values);
			return dataReqTokenToServer;
		}

		/**
		 * 插入
		 */
		private static long insert(Context context, ContentValues values) {
			Logger.d(DbReqToken.class, "insert ContentValues=" + values);
			DatabaseHelper dbHelper = DbReqToken.getDbHelper(context);

			synchronized (DbReqToken.dbHandle) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				// SQLiteDatabase.insert returns -1 on error; other exceptions reach the caller.
				return db.insert(TABLE_NAME, "", values);
			}
		}

		/**
		 * 根据_id更新数据库中的数据
		 */
		public static int update(Context context, int status, long id) {
			ContentValues values = new ContentValues();
			values.put(FIELD_STATUS, status);
			// Updates only the status of the row with this _id.
			return update(context, values, _ID + " = ?", new String[]{String.valueOf(id)});
		}

		/**
		 * 根据查询条件更新数据库中的数据
		 */
		private static int update(Context context, ContentValues values, String whereClause, String[] whereArgs) {
			Logger.d(DbReqToken.class, "update ContentValues=" + values);
			DatabaseHelper dbHelper = DbReqToken.getDbHelper(context);
			// Unlike FromApp.update, exceptions are not caught, so callers see a failure as an
			// exception and not as -1.
			synchronized (DbReqToken.dbHandle) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				return db.update(TABLE_NAME, values, whereClause, whereArgs);
			}
		}
		
		/**
		 * 根据查询条件更新数据库中的数据
		 */
		public static int updateResult(Context context, DataReqTokenToServer dataReqTokenToServer, String clientId, int status) {
			// Writes the server's reply (receive date, token, client id and status) into the row
			// matching both id and app_id; the result is the number of rows changed.
			ContentValues values = new ContentValues();
			values.put(ToServer.FIELD_RECEIVE_DATE, dataReqTokenToServer.receiveDate);
			values.put(ToServer.FIELD_TOKEN, dataReqTokenToServer.token);
			values.put(ToServer.FIELD_CLIENT_ID, clientId);
			values.put(ToServer.FIELD_STATUS, status);

			String whereClause = ToServer._ID + " = ? AND "
				+ ToServer.FIELD_APP_ID + " = ? ";
			String[] whereArgs = {String.valueOf(dataReqTokenToServer.id),dataReqTokenToServer.appId};
			return update(context, values, whereClause, whereArgs);
		}

		/**
		 * 删除
		 */
		public static int delete(Context context, long timeMillis) {
			Logger.d(DbReqToken.class, "delete timeMillis=" + timeMillis);
			DatabaseHelper dbHelper = DbReqToken.getDbHelper(context);
			synchronized (DbReqToken.dbHandle) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				// Prunes by receive_date, not request_date, with a strict less-than: with
				// timeMillis 1000, a row received at 1000 stays.
				String whereClause = ToServer.FIELD_RECEIVE_DATE + " < ?";
				String[] whereArgs = {String.valueOf(timeMillis)};
				return db.delete(ToServer.TABLE_NAME, whereClause, whereArgs);
			}
		}
	}

	/**
	 * Opens req_token.db and, on first creation, builds both tables.
	 */
	static final class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public final void onCreate(SQLiteDatabase db) {
			db.execSQL(FromApp.STR_CREATE_TABLE);
			db.execSQL(ToServer.STR_CREATE_TABLE);
		}

		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Logger.d(DbReqToken.class, "Upgrading " + ToServer.TABLE_NAME + " database from version " + oldVersion + " to " + newVersion
					+ ", which will destroy all old data");
			// The upgrade keeps no data: both tables are dropped and then recreated empty by
			// onCreate.
			db.execSQL("DROP TABLE IF EXISTS " + ToServer.TABLE_NAME);
			
			Logger.d(DbReqToken.class, "Upgrading " + FromApp.TABLE_NAME + " database from version " + oldVersion + " to " + newVersion
					+ ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + FromApp.TABLE_NAME);

			onCreate(db);
		}
	}

	/**
	 * The JVM runs this class's initialisation, and so creates the instance, only once, the first
	 * time getInstance reads it.
	 */
	private static final class InstanceHolder{
		static final DbReqToken instance = new DbReqToken();
	}
}
