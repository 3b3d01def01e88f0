package com.wellevik.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.database.data.DataAppInfo;
import com.wellevik.lib.database.data.DataPushMsg;
import com.wellevik.lib.net.data.AdaptivePushRequest;
import com.wellevik.lib.net.data.GCMPushData;
import com.wellevik.lib.net.data.PushRequest;
import com.wellevik.lib.util.Logger;
import com.wellevik.lib.util.Prefs;

import java.util.ArrayList;

/**
 * Push 메시지 저장을 위한 DB Tabela<br>
 * Push 메시지가 Client로 발송되기전에 Out-Tabela 이곳에 저장된다.
 */
public class DbPushMsg implements BaseColumns {
	/** Out-Tabela 이름 */
	public static final String TABLE_NAME = "push_msg";

	/** Tabela 필드 이름 : 전송할 Payload 데이터 (Push 메시지 데이터) */
	public static final String FIELD_PAYLOAD = "payload";

	/** Tabela 필드 이름 : 데이터 도착 Clock */
	public static final String FIELD_RECEIVE_DATE = "receive_date";

	/** Tabela 필드 이름 : 데이터 처리완료 Clock */
	public static final String FIELD_DELIVERY_DATE = "delivery_date";

	/** Tabela 필드 이름 : 메시지 종류 */
	public static final String FIELD_MSG_TYPE = "msg_type";

	/** Tabela 필드 이름 : 수신확인 필요 여부 */
	public static final String FIELD_NEED_ACK = "need_ack";

	/** Tabela 필드 이름 : App ID */
	public static final String FIELD_APP_ID = "app_id";

	/** Tabela 필드 이름 : Client ID */
	public static final String FIELD_CLIENT_ID = "client_id";

	/** Tabela 필드 이름 : Transaction ID */
	public static final String FIELD_TRANSACTION_ID = "transaction_id";

	/** Tabela 필드 이름 : 전송 상태 */
	public static final String FIELD_STATUS = "status";

	/** Tabela 필드 이름 : 메시지 ID */
	public static final String FIELD_MSG_ID = "msg_id";

	/** DB Version */
	private static final int DATABASE_VERSION = 100009;

	/** DB File Name */
	private static final String DATABASE_NAME = "push_msg.db";

	/** Tabela의 모든 필드 이름 (String 배열) */
	public static String[] PROJECTIONS = { _ID, FIELD_PAYLOAD, FIELD_RECEIVE_DATE, FIELD_DELIVERY_DATE, FIELD_MSG_TYPE, FIELD_NEED_ACK, FIELD_APP_ID, FIELD_CLIENT_ID, FIELD_TRANSACTION_ID, FIELD_STATUS, FIELD_MSG_ID };

	/** DB Operation을 위한 Singleton instance */
	private static volatile DbPushMsg dbHandle;

	/** DATABASE_NAME, DATABASE_VERSION으로 설정된 SQLite DB Helper */
	private static volatile DatabaseHelper dbHelper;

	// Push 메시지 상태 정의
	/** 상태 : 초기값 */
	public static final int STATUS_NOT_INITIALIZED = 0;

	/** 상태 : 수신됨 */
	public static final int STATUS_RECEIVED = 1;

	/** 상태 : 전송성공 */
	public static final int STATUS_SEND_SUCCESS = 2;

	/** 상태 : 전송대기 */
	public static final int STATUS_SEND_WAITING = 3;

	/** 상태 : APP_ID가 없음 */
	public static final int STATUS_SEND_FAILED_NO_APP_ID = 4;

	/** 상태 : APP이 등록되지 않음 */
	public static final int STATUS_SEND_FAILED_APP_NOT_REGISTERED = 5;

	/** 상태 : APP이 없음(확인) */
	public static final int STATUS_SEND_FAILED_APP_NOT_EXIST = 6;

	/** 상태 : 중복메세지 */
	public static final int STATUS_SEND_FAILED_DUPLICATE_MESSAGE = 7;

	/** 상태 : 라이브러리 Push수신동의하지 않음 */
	public static final int STATUS_SEND_FAILED_LIBAPP_NO_NOTICE = 8;

	/** 상태 : 서버NoticeFlag 0값(수신하지 않음) **/
	public static final int STATUS_SEND_FAILED_FLAG_OFF = 9;

	/**
	 * Stored in the need_ack INTEGER column in place of the boolean; insert maps isNeedAck() to
	 * one of these two values.
	 */
	public static final int NEED_ACK_TRUE = 1;
	public static final int NEED_ACK_FALSE = 0;

	/**
	 * 시스템 instance를 반환함.
	 * 
	 * @return DbPushMsg instance
	 */
	public static DbPushMsg getInstance() {
		// Double-checked lock on the volatile field. The holder class builds the instance when
		// first loaded, so the lock only guards the copy into dbHandle.
		if(dbHandle == null) {
			synchronized(DbPushMsg.class) {
				if(dbHandle == null) {
					dbHandle = InstanceHolder.INSTANCE;
				}
			}
		}

		return dbHandle;
	}

	/**
	 * @param context
	 *            어플리케이션 Context
	 * @return SQLite DB Helper instance
	 */
	private static DatabaseHelper getDbHelper(Context context) {
		// Resolving the singleton first means dbHandle is non-null before any caller reaches
		// synchronized(dbHandle) below.
		DbPushMsg dao = getInstance();

		// The helper is created once, from the first Context that gets here. Later Contexts are
		// ignored for the life of the process.
		if(dbHelper == null) {
			synchronized(dao) {
				if(dbHelper == null) {
					dbHelper = new DatabaseHelper(context);
				}
			}
		}

		return dbHelper;
	}

	/**
	 * DB Out-Tabela에 Object 데이터를 1건 추가함.
	 * 
	 * @param context
	 *            어플리케이션 Context
	 * @param message
	 *            Push Message 발송 Object
	 * @return 추가된 Object Id
	 */
	public static long insert(Context context, PushRequest message) {
		long result = -1;

		try	{
			// The AES key is the MD5 of the device key bytes, so rows written on one device only
			// decrypt with that device's key value.
			byte[] key = NsrmPolicyManager.getDeviceKeyValue(context).getBytes();
			byte[] encryptData = NsrmPolicyManager.encryptAes(NsrmPolicyManager.md5(key), message.getRawPayload());
			// The payload column is TEXT, so the cipher bytes are stored as a hex string, two
			// characters per byte.
			String encryptPayload = NsrmPolicyManager.toHexString(encryptData);

			StringBuilder builder = new StringBuilder();
			builder.append("==================\n");
			builder.append("Original Push Payload       = " + message.getPayloadStr() + '\n');
			builder.append("Encrypt Push Payload      = " + encryptPayload + '\n');
			builder.append("==================");
			// Both the plain and the encrypted payload go to the debug log.
			Logger.d(DbPushMsg.class, "" + builder);

			// Calls the ten-argument overload, so no msg_id is written and that column is left
			// NULL for these rows.
			result = insert(context, encryptPayload, message.getReceiveDate(), message.getDeliveryDate(), message.getPushType(), message.isNeedAck(), message.getAppId(), message.getClientId(), message.getTransactionId(), message.getStatus());
		}
		catch(Exception e) {
			Logger.e(DbPushMsg.class, e);
		}

		return result;
	}

	public static long insert(Context context, GCMPushData message) {
		long rtn = -1;
		try {
			// This push type keeps no payload: an empty string is stored, need_ack is always
			// false, and the row is keyed by its push message ID.
			rtn = insert(context, "",
					message.getReceiveDate(), message.getDeliveryDate(),
					message.getPushType(),
					false,
					message.getAppId(), message.getClientId(),
					message.getTransactionId(),
					message.getStatus(),
					message.getPushMsgID());
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return rtn;
	}

	public static long insert(Context context, AdaptivePushRequest message)
	{
		long result = -1;

		try	{
			byte[] key = NsrmPolicyManager.getDeviceKeyValue(context).getBytes();
			byte[] encryptData = NsrmPolicyManager.encryptAes(NsrmPolicyManager.md5(key), message.getRawPayload());
			String encryptPayload = NsrmPolicyManager.toHexString(encryptData);

			StringBuilder builder = new StringBuilder();
			builder.append("==================\n");
			builder.append("Original Push Payload       = " + message.getPayloadStr() + '\n');
			builder.append("Encrypt Push Payload      = " + encryptPayload + '\n');
			builder.append("==================");

			// Same encryption as the PushRequest path, but the push message ID is also stored, so
			// isAdaptiveDuplicateMessage can match on msg_id.
			result = insert(context, encryptPayload, message.getReceiveDate(), message.getDeliveryDate(), message.getPushType(), message.isNeedAck(), message.getAppId(), message.getClientId(), message.getTransactionId(), message.getStatus(), message.getPushMsgID());
			builder.append("result " + result);
			builder.append("==================");
			Logger.d(DbPushMsg.class,  builder.toString());
		}
		catch (Exception e)
		{
			Logger.e(DbPushMsg.class, e);
		}
		return result;
	}

	/**
	 * DB Out-Tabela에 Object 데이터를 1건 추가함.
	 * 
	 * @param context
	 *            어플리케이션 Context
	 * @param payload
	 *            발송할 Payload
	 * @param receiveDate
	 *            Push Data 수신 Clock
	 * @param msgType
	 *            Push Data 수신 종류
	 * @param needAck
	 *            Push 메시지 수신확인 필요 여부
	 * @param appId
	 *            Push 메시지를 수신할 App ID
	 * @param clientId
	 *            Push 메시지를 수신할 Client ID
	 * @param transactionId
	 *            Push 메시지 수신확인을 위한 dataPush의 transaction id
	 * @param status
	 *            Push 메시지 전송 상태
	 * @return 추가된 Object Id
	 */
	private static long insert(Context context, String payload, long receiveDate, long deliveryDate, int msgType, boolean needAck, String appId, String clientId, short transactionId, int status) {
		// The _ID is left out, so SQLite assigns the INTEGER PRIMARY KEY row id that insert
		// returns.
		ContentValues values = new ContentValues();

		values.put(FIELD_PAYLOAD, payload);
		values.put(FIELD_RECEIVE_DATE, receiveDate);
		values.put(FIELD_DELIVERY_DATE, deliveryDate);
		values.put(FIELD_MSG_TYPE, msgType);
		values.put(FIELD_NEED_ACK, needAck ? NEED_ACK_TRUE : NEED_ACK_FALSE);
		values.put(FIELD_APP_ID, appId);
		values.put(FIELD_CLIENT_ID, clientId);
		values.put(FIELD_TRANSACTION_ID, transactionId);
		values.put(FIELD_STATUS, status);

		return insert(context, values);
	}
	/**
	 * Same as the overload above, plus msg_id. Rows written through the other overload have NULL
	 * in that column.
	 */
	private static long insert(Context context, String payload, long receiveDate, long deliveryDate, int msgType, boolean needAck, String appId, String clientId, short transactionId, int status, String msgID) {
		ContentValues values = new ContentValues();

		values.put(FIELD_PAYLOAD, payload);
		values.put(FIELD_RECEIVE_DATE, receiveDate);
		values.put(FIELD_DELIVERY_DATE, deliveryDate);
		values.put(FIELD_MSG_TYPE, msgType);
		values.put(FIELD_NEED_ACK, needAck ? NEED_ACK_TRUE : NEED_ACK_FALSE);
		values.put(FIELD_APP_ID, appId);
		values.put(FIELD_CLIENT_ID, clientId);
		values.put(FIELD_TRANSACTION_ID, transactionId);
		values.put(FIELD_STATUS, status);
		values.put(FIELD_MSG_ID, msgID);

		return insert(context, values);
	}

	/**
	 * DB Out-Tabela에 ContentValues 데이터를 1건 추가함.
	 * 
	 * @param context
	 *            어플리케이션 Context
	 * @param values
	 *            CV로 추가될 Object
	 * @return 추가된 Object Id
	 */
	private static long insert(Context context, ContentValues values) {
		long result = -1;

		Logger.d(DbPushMsg.class, "insert ContentValues=" + values);

		DatabaseHelper handle = getDbHelper(context);

		// All reads and writes lock the same singleton, so access through this class is serialised
		// on one monitor.
		synchronized(dbHandle) {
			SQLiteDatabase db = handle.getWritableDatabase();

			try	{
				// SQLiteDatabase.insert returns -1 on a constraint or SQL error rather than
				// throwing. The catch covers failures such as opening the database, which also
				// leave -1.
				result = db.insert(TABLE_NAME, "", values);
			}
			catch(Exception e) {
				Logger.d(DbPushMsg.class, "sqlite Exception " + e);
			}
		}

		return result;
	}

	/**
	 * 기설정된 기간이내에 동일한 transaction id를 가진 메시지가 있는지 확인한다.
	 * 
	 * @param context
	 *            어플리케이션 Context
	 * @param clientId
	 *            응답메시지를 수신할 client ID
	 * @param transactionId
	 *            전송할 메시지의 transaction ID
	 * @return 중복 true/else false
	 */
	public static boolean isDuplicateMessage(Context context, String clientId, short transactionId) {
		Cursor cursor = null;
		DatabaseHelper handle = getDbHelper(context);
		// 최근 10분 이내
		long duration = System.currentTimeMillis() - 600000L;
		// transactionId is a short and the column is INTEGER. Both sides are compared as the
		// decimal string, e.g. 1234 becomes "1234".
		String[] selectionArgs = new String[] { clientId, String.valueOf(transactionId), String.valueOf(duration) };

		try	{
			synchronized(dbHandle) {
				cursor = handle.getReadableDatabase().query(TABLE_NAME, null, FIELD_CLIENT_ID + " = ? AND " + FIELD_TRANSACTION_ID + " = ? AND " + FIELD_RECEIVE_DATE + " > ?",
						selectionArgs, null, null, null);
			}

			// A match needs the same client, the same transaction ID and a receive time inside the
			// window. A null cursor counts as no duplicate.
			return (cursor != null) ? (cursor.getCount() > 0) : false;
		}
		catch(Exception e) {
			Logger.d(DbPushMsg.class, e);
			handle.getReadableDatabase();

			try	{
				if(cursor == null || cursor.getCount() <= 0)
					return false;

				cursor.close();
			}
			catch(Exception e1) {
				Logger.d(DbPushMsg.class, e1);

				return false;
			}
		}
		finally {
			if(cursor != null) {
				try	{
					cursor.close();
				}
				catch(Exception e) {
					Logger.e(DbPushMsg.class, e);
				}
			}
		}

		// Reached only when the catch block fails to return, i.e. the query threw after a
		// non-empty cursor was obtained. The message is then treated as a duplicate.
		return true;
	}

	public static boolean isDuplicateMessage(Context context, String clientId, String msgId)
	{
		Cursor cursor = null;
		DatabaseHelper handle = getDbHelper(context);
		// 최근 10분 이내
		long duration = System.currentTimeMillis() - 600000L;
		// String.valueOf turns a null msgId into the text "null", so a null ID only matches rows
		// that stored that literal string.
		String[] selectionArgs = new String[] { clientId, String.valueOf(msgId), String.valueOf(duration) };

		try	{
			synchronized(dbHandle)
			{
				cursor = handle.getReadableDatabase().query(TABLE_NAME,
						PROJECTIONS, FIELD_CLIENT_ID + " = ? AND " + FIELD_MSG_ID + " = ? AND " + FIELD_RECEIVE_DATE + " > ?",
						selectionArgs, null, null, null);
			}

			// Same rule as the transaction-ID check, keyed on msg_id. Rows stored without a msg_id
			// have NULL there and never match.
			return (cursor != null) ? (cursor.getCount() > 0) : false;
		}
		catch(Exception e)
		{
			Logger.d(DbPushMsg.class, e);
			handle.getReadableDatabase();

			try	{
				if(cursor == null || cursor.getCount() <= 0)
					return false;

				cursor.close();
			}
			catch(Exception e1) {
				Logger.d(DbPushMsg.class, e1);

				return false;
			}
		}
		finally {
			if(cursor != null) {
				try	{
					cursor.close();
				}
				catch(Exception e) {
					Logger.e(DbPushMsg.class, e);
				}
			}
		}

		return true;
	}

	public static boolean isAdaptiveDuplicateMessage(Context context, String clientId, String msgId)
	{
		Cursor cursor = null;
		DatabaseHelper handle = getDbHelper(context);
		// 최근 10분 이내
		long duration = System.currentTimeMillis() - 600000L;
		// Unlike the overload above, msgId is passed as is, so a null here reaches the query as a
		// null bind argument.
		String[] selectionArgs = new String[] { clientId, msgId, String.valueOf(duration) };

		try	{
			synchronized(dbHandle)
			{
				cursor = handle.getReadableDatabase().query(TABLE_NAME,
						null, FIELD_CLIENT_ID + " = ? AND " + FIELD_MSG_ID + " = ? AND " + FIELD_RECEIVE_DATE + " > ?",
						selectionArgs, null, null, null);
				return false;
			}
		}
		catch(Exception e)
		{
			Logger.d(DbPushMsg.class, e);
			handle.getReadableDatabase();

			try	{
				if(cursor == null || cursor.getCount() <= 0)
					return false;

				cursor.close();
			}
			catch(Exception e1) {
				Logger.d(DbPushMsg.class, e1);

				return false;
			}
		}
		finally {
			if(cursor != null) {
				try	{
					cursor.close();
				}
				catch(Exception e) {
					Logger.e(DbPushMsg.class, e);
				}
			}
		}

		return true;
	}

	/**
	 * status 값과 (현재시간-1시간) 값을 기준으로 DB Out-Tabela의 Object 데이터 전체를 가져옴.
	 * 
	 * @param context
	 *            어플리케이션 Context
	 * @param status
	 *            검색조건 status
	 * @return Tabela에서 가져온 Object 테이블들 (Array)
	 */
	public static DataPushMsg[] query(Context context, int status) {
		Cursor cursor = null;
		DataPushMsg[] result = null;

		Logger.d(DbPushMsg.class, "query status=" + status);

		// Only rows received within the last 3600000 ms (one hour) are returned.
		long duration = System.currentTimeMillis() - 3600000L;
		DatabaseHelper handle = getDbHelper(context);
		// The filter uses this device's current client ID from Prefs, so rows stored under another
		// client ID are never returned.
		String[] selectionArgs = new String[] { String.valueOf(status), Prefs.getClientId(context), String.valueOf(duration) };

		try	{
			synchronized(dbHandle) {
				// Ordered oldest first, so callers handle messages in arrival order.
				cursor = handle.getReadableDatabase().query(TABLE_NAME, PROJECTIONS, FIELD_STATUS + " = ? AND " + FIELD_CLIENT_ID + " = ? AND " + FIELD_RECEIVE_DATE + " > ?",
						selectionArgs, null, null, FIELD_RECEIVE_DATE + " ASC");
			}

			if(cursor != null) {
				int length = cursor.getCount();

				// Returns null, not an empty array, when nothing matches or the query fails.
				// Callers must check for null.
				if(length > 0) {
					result = new DataPushMsg[length];

					int i = 0;

					// The array is sized from getCount(). If the cursor yields fewer rows, the
					// trailing slots stay null.
					for(; (i < length) && cursor.moveToNext(); i++)
						result[i] = new DataPushMsg(context, cursor);
				}
			}
		}
		catch(Exception e) {
			Logger.e(DbPushMsg.class, e);
			handle.getReadableDatabase();
		}
		finally {
			if(cursor != null) {
				try	{
					cursor.close();
				}
				catch(Exception e) {
					Logger.e(DbPushMsg.class, e);
				}
			}
		}

		return result;
	}

	/**
	 * DB Out-Tabela의 Object 데이터 전체를 가져옴.
	 * 
	 * @param context
	 *            어플리케이션 Context
	 * @return Tabela에서 가져온 Object List
	 */
	public static ArrayList queryAll(Context context) {
		Cursor cursor = null;
		// A raw list of DataPushMsg rows in _ID (insertion) order. It is empty, never null, on
		// error.
		ArrayList list = new ArrayList();
		DatabaseHelper handle = getDbHelper(context);

		try	{
			synchronized(dbHandle) {
				cursor = handle.getReadableDatabase().query(TABLE_NAME, PROJECTIONS, null, null, null, null, _ID + " ASC");
			}

			if(cursor != null) {
				while(cursor.moveToNext())
					list.add(new DataPushMsg(context, cursor));
			}
		}
		catch(Exception e) {
			Logger.e(DbPushMsg.class, e);
			handle.getReadableDatabase();
		}
		finally {
			if(cursor != null) {
				try	{
					cursor.close();
				}
				catch(Exception e) {
					Logger.e(DbPushMsg.class, e);
				}
			}
		}

		return list;
	}

	/**
	 * DB Out-Tabela의 ID를 검색조건으로 하여 status값을 update한다.
	 * 
	 * @param context
	 *            어플리케이션 Context
	 * @param status
	 *            변경 Status
	 * @param id
	 *            검색조건 ID
	 * @return update 성공 된 row 수
	 */
	public static int update(Context context, int status, long id) {
		ContentValues values = new ContentValues();

		// Only the status column changes. Every other field of the row stays as it is.
		values.put(FIELD_STATUS, Integer.valueOf(status));

		// Returns the number of rows changed: 0 when no row has this id, -1 when the update threw.
		return update(context, values, _ID + " = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * DB Out-Tabela의 where 조건으로 sepcified된 create object data를 update 함
	 * 
	 * @param context
	 *            어플리케이션 컨텍스트
	 * @param values
	 *            update 연산을 통해 변경될 object data
	 * @param where
	 *            조건
	 * @param args
	 *            where 조건
	 * @return update 성공 된 row 수
	 */
	private static int update(Context context, ContentValues values, String where, String[] args) {
		Logger.d(DbPushMsg.class, "update ContentValues=" + values);

		int result = -1;
		DatabaseHelper handle = getDbHelper(context);

		try	{
			synchronized(dbHandle) {
				SQLiteDatabase db = handle.getWritableDatabase();

				result = db.update(TABLE_NAME, values, where, args);
			}
		}
		catch(Exception e) {
			Logger.d(DbPushMsg.class, e);
		}

		return result;
	}

	public static long update(Context context, DataPushMsg dataPushMsg) {
		ContentValues values = new ContentValues();

		// Writes every stored column except msg_id, which keeps its current value.
		values.put(FIELD_PAYLOAD, dataPushMsg.payload);
		values.put(FIELD_RECEIVE_DATE, dataPushMsg.receiveDate);
		values.put(FIELD_DELIVERY_DATE, dataPushMsg.deliveryDate);
		values.put(FIELD_MSG_TYPE, dataPushMsg.msgType);
		// The needAck value from DataPushMsg is stored without mapping to
		// NEED_ACK_TRUE/NEED_ACK_FALSE.
		values.put(FIELD_NEED_ACK, dataPushMsg.needAck);
		values.put(FIELD_APP_ID, dataPushMsg.appId);
		values.put(FIELD_CLIENT_ID, dataPushMsg.clientId);
		values.put(FIELD_TRANSACTION_ID, dataPushMsg.transactionId);
		values.put(FIELD_STATUS, dataPushMsg.status);

		return update(context, values, _ID + " = ?", new String[] { String.valueOf(dataPushMsg.id) });
	}

	/**
	 * DB Out-Tabela의 날자조건으로 sepcified된 create object data를 delete 함
	 * 
	 * @param context
	 *            어플리케이션 컨텍스트
	 * @param clock
	 *            이 시각 이전에 수신된 데이터를 삭제
	 * @return 삭제된 row 수
	 */
	public static int delete(Context context, long clock) {
		Logger.d(DbPushMsg.class, "delete timeMillis=" + clock);

		int result = -1;
		DatabaseHelper handle = getDbHelper(context);
		String[] args = new String[] { String.valueOf(clock) };

		try	{
			synchronized(dbHandle) {
				SQLiteDatabase db = handle.getReadableDatabase();

				// Deletes rows whose receive_date is strictly earlier than clock. A row received
				// exactly at clock is kept.
				result = db.delete(TABLE_NAME, FIELD_RECEIVE_DATE + " < ?", args);
			}
		}
		catch(Exception e) {
			Logger.e(DbPushMsg.class, e);
			handle.getReadableDatabase();
		}

		return result;
	}

	public static void setPushCount(Context context, DataAppInfo[] dataAppInfos) {
		Cursor cursor = null;

		// A null or empty array is left untouched. Apps with no stored rows keep their previous
		// count.
		if(dataAppInfos != null && dataAppInfos.length > 0) {
			DatabaseHelper handle = getDbHelper(context);
			String[] columns = new String[] { FIELD_CLIENT_ID, FIELD_APP_ID, "count(*) AS COUNT" };

			try	{
				synchronized(dbHandle) {
					// Groups by client_id and app_id, so each cursor row holds one pair and its
					// message count in column 2.
					cursor = handle.getReadableDatabase().query(true, TABLE_NAME, columns, null, null, FIELD_CLIENT_ID + ", " + FIELD_APP_ID, null, null, null);
				}

				if(cursor != null) {
					while(cursor.moveToNext()) {
						// A NULL client_id or app_id in a grouped row makes the equals call below
						// throw. The loop then stops, and any remaining groups are not counted.
						String clientId = cursor.getString(0);
						String appId = cursor.getString(1);
						int count = cursor.getInt(2);

						// The first DataAppInfo matching both IDs gets the count. Later entries
						// with the same pair are not set.
						for(int i = 0; i < dataAppInfos.length; i++)
							if(clientId.equals(dataAppInfos[i].clientId) && appId.equals(dataAppInfos[i].appId)) {
								dataAppInfos[i].count = count;

								break;
							}
					}
				}
			}
			catch(Exception e) {
				Logger.e(DbPushMsg.class, e);
				handle.getReadableDatabase();
			}
			finally {
				if(cursor != null) {
					try	{
						cursor.close();
					}
					catch(Exception e) {
						Logger.e(DbPushMsg.class, e);
					}
				}
			}
		}
	}
}
