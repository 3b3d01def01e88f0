/*
 * Stores per-app push registration records in the app_info table and serves inserts, lookups,
 * push-flag updates and expiry marking over them. Each record holds an app id, token, client id,
 * package, type, push flag, receive time and expired state. Every database method first obtains
 * the shared AppInfoDbHelper through getDbHelper and then locks on the singleton dbHandle, so
 * reads and writes through these static methods are serialized on one monitor. One insert path
 * also mirrors the record as JSON into Prefs keyed by app id, and getDataAppInfo falls back to
 * that copy when the table has no matching row. changeAppInfo takes a JSON array from another
 * package's intent and replaces the whole table with it.
 */
package com.wellevik.lib.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.wellevik.lib.database.data.DataAppInfo;
import com.wellevik.lib.database.data.DataReqTokenFromApp;
import com.wellevik.lib.database.data.DataReqTokenToServer;
import com.wellevik.lib.net.data.TokenAllocationResponse;
import com.wellevik.lib.util.Logger;
import com.wellevik.lib.util.Prefs;
import com.wellevik.lib.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DbAppInfo implements BaseColumns {
    private static final String DATABASE_NAME = "app_info.db";
    private static final int DATABASE_VERSION = 100000;

    public static final String TABLE_NAME = "app_info";

    /**
     * These are the values written to the expired column. Queries for live records match
     * EXPIRED_FALSE passed as a string selection argument.
     */
    public static final int EXPIRED_TRUE = 1;
    public static final int EXPIRED_FALSE = 0;

    public static final String FIELD_APP_ID = "app_id";
    public static final String FIELD_TOKEN = "token";
    public static final String FIELD_CLIENT_ID = "client_id";
    public static final String FIELD_PACKAGE_NAME = "package_name";
    public static final String FIELD_THIRD_TYPE = "third_type";
    public static final String FIELD_PUSH_FLAG = "push_flag";
    public static final String FIELD_RECEIVE_DATE = "receive_date";
    public static final String FIELD_EXPIRED = "expired";

    /**
     * These are the push flag values. FLAG_PUSH_NONE is what queryPushFlag returns when no row
     * matches or the query fails.
     */
    public static final int FLAG_PUSH_NONE = -1;
    public static final int FLAG_PUSH_OFF = 0;
    public static final int FLAG_PUSH_ON = 1;

    public static final int IS_NOT_TTA = 0;
    public static final int IS_TTA = 1;

    /**
     * dbHandle serves as the lock object for all database access, and both fields are volatile for
     * the double-checked initialization below. dbHelper is created once, from the first Context
     * passed to getDbHelper.
     */
    private static volatile DbAppInfo dbHandle = null;
    private static volatile AppInfoDbHelper dbHelper = null;

    /**
     * dbHandle must exist before this runs, because it is the monitor for the double-checked
     * creation of the helper. The Context given on the first call is the one the helper keeps;
     * contexts passed on later calls are ignored.
     */
    private static AppInfoDbHelper getDbHelper(Context context) {
        if (dbHandle == null) {
            getInstance();
        }
        if (dbHelper == null) {
            synchronized (dbHandle) {
                if (dbHelper == null) {
                    dbHelper = new AppInfoDbHelper(context);
                }
            }
        }
        return dbHelper;
    }

    /**
     * The instance itself is created when DbAppInfoHolder loads. The class lock only guards
     * copying that reference into the volatile field.
     */
    public static DbAppInfo getInstance() {
        if (dbHandle == null) {
            synchronized (DbAppInfo.class) {
                if (dbHandle == null) {
                    dbHandle = DbAppInfoHolder.instance;
                }
            }
        }
        return dbHandle;
    }

    /**
     * Reads the "package" and "infoString" extras, and ignores records that come from this app's
     * own package. A missing infoString makes Gson return null, and a null or empty array leaves
     * the table untouched. Malformed JSON makes Gson throw before the try block, so that exception
     * reaches the caller.
     */
    public static void changeAppInfo(Context context, Intent data) {

        String pkg = data.getStringExtra("package");
        // 자신을 제외한 다른 패키지정보에 대하여 자료전환을 진행합니다.
        if (!Utils.isEmpty(pkg) && !pkg.equals(context.getPackageName())) {
            String str = data.getStringExtra("infoString");
            Logger.d(DbAppInfo.class, "changeAppInfo str=" + str);
            DataAppInfo[] appInfos = new Gson().fromJson(str, DataAppInfo[].class);
            try {
                if (appInfos != null && appInfos.length > 0) {
                    // 새로운 정보들을 근거로 현재 패키지에 기억되여있던 전체 appInfo정보를 교체합니다.
                    replaceAllData(context, appInfos);
                }
            } catch (Exception e) {
                Logger.e(DbAppInfo.class, e);
            }
        }
    }

    /**
     * Builds a row with expired forced to 0 and returns the row id from the private insert.
     * SQLiteDatabase.insert reports failure as -1, and exceptions from opening the database are
     * not caught here.
     */
    public static long insert(Context context, String token, String appId, String clientId, String packageName, int thirdType, int pushFlag, long receiveDate) {
        ContentValues values = new ContentValues();
        values.put(DbAppInfo.FIELD_APP_ID, appId);
        values.put(DbAppInfo.FIELD_TOKEN, token);
        values.put(DbAppInfo.FIELD_CLIENT_ID, clientId);
        values.put(DbAppInfo.FIELD_PACKAGE_NAME, packageName);
        values.put(DbAppInfo.FIELD_THIRD_TYPE, thirdType);
        values.put(DbAppInfo.FIELD_PUSH_FLAG, pushFlag);
        values.put(DbAppInfo.FIELD_RECEIVE_DATE, receiveDate);
        values.put(DbAppInfo.FIELD_EXPIRED, 0);
        return insert(context, values);
    }

    /**
     * Copies every field from appInfo, including its own expired value, and reports success as a
     * boolean. Any exception while opening the database or inserting is logged and turned into
     * false.
     */
    public static boolean insert(Context context, DataAppInfo appInfo) {
        ContentValues values = new ContentValues();
        values.put(DbAppInfo.FIELD_APP_ID, appInfo.appId);
        values.put(DbAppInfo.FIELD_TOKEN, appInfo.token);
        values.put(DbAppInfo.FIELD_CLIENT_ID, appInfo.clientId);
        values.put(DbAppInfo.FIELD_PACKAGE_NAME, appInfo.packageName);
        values.put(DbAppInfo.FIELD_THIRD_TYPE, appInfo.thirdType);
        values.put(DbAppInfo.FIELD_PUSH_FLAG, appInfo.pushFlag);
        values.put(DbAppInfo.FIELD_RECEIVE_DATE, appInfo.receiveDate);
        values.put(DbAppInfo.FIELD_EXPIRED, appInfo.expired);

        Logger.d(DbAppInfo.class, "insert ContentValues=" + values);

        AppInfoDbHelper dbHelper = getDbHelper(context);
        long rowId = 0;
        try {
            synchronized (dbHandle) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                rowId = db.insert(TABLE_NAME, "", values);
            }
        } catch (Exception e) {
            Logger.d(DbAppInfo.class, "Error : " + e);
            rowId = -1;
        }
        return (rowId != -1);
    }

    /**
     * Records a newly issued token with push switched on and expired cleared. When appId is
     * non-empty, the same record is also saved as JSON in Prefs under appId, and getDataAppInfo
     * reads that copy back if the table lacks the row. If filling the JSON object throws, the keys
     * put before the failure are still saved.
     */
    public static boolean insert(Context context, DataReqTokenToServer toServer, String clientId) {

        if (!TextUtils.isEmpty(toServer.appId)) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put(FIELD_APP_ID, toServer.appId);
                jsonObj.put(FIELD_TOKEN, toServer.token);
                jsonObj.put(FIELD_CLIENT_ID, clientId);
                jsonObj.put(FIELD_PACKAGE_NAME, toServer.packageName);
                jsonObj.put(FIELD_THIRD_TYPE, toServer.thirdType);
                jsonObj.put(FIELD_PUSH_FLAG, FLAG_PUSH_ON);
                jsonObj.put(FIELD_RECEIVE_DATE, toServer.receiveDate);
                jsonObj.put(FIELD_EXPIRED, EXPIRED_FALSE);
            } catch (Exception e) {
                Logger.d(DbAppInfo.class, e.toString());
            }
            Prefs.setKpnsAppInfo(context, toServer.appId, jsonObj.toString());
        }

        ContentValues values = new ContentValues();
        values.put(DbAppInfo.FIELD_APP_ID, toServer.appId);
        values.put(DbAppInfo.FIELD_TOKEN, toServer.token);
        values.put(DbAppInfo.FIELD_CLIENT_ID, clientId);
        values.put(DbAppInfo.FIELD_PACKAGE_NAME, toServer.packageName);
        values.put(DbAppInfo.FIELD_THIRD_TYPE, toServer.thirdType);
        values.put(DbAppInfo.FIELD_PUSH_FLAG, FLAG_PUSH_ON);
        values.put(DbAppInfo.FIELD_RECEIVE_DATE, toServer.receiveDate);
        values.put(DbAppInfo.FIELD_EXPIRED, EXPIRED_FALSE);

        Logger.d(DbAppInfo.class, "insert ContentValues=" + values);

        AppInfoDbHelper dbHelper = getDbHelper(context);
        long rowId;
        // Only the insert itself sits inside the try, so an exception from getWritableDatabase
        // propagates to the caller instead of producing false.
        synchronized (dbHandle) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                rowId = db.insert(TABLE_NAME, "", values);
            } catch (Exception e) {
                Logger.d(DbAppInfo.class, "sqlite Exception " + e);
                rowId = -1;
            }
        }
        return rowId != -1;
    }

    /**
     * Serves the field-based public insert and returns the raw row id, so -1 signals failure.
     */
    private static long insert(Context context, ContentValues values) {
        Logger.d(DbAppInfo.class, "insert ContentValues=" + values);

        AppInfoDbHelper dbHelper = getDbHelper(context);
        long rowId;
        synchronized (dbHandle) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            rowId = db.insert(TABLE_NAME, "", values);
        }
        return rowId;
    }

    /**
     * Removes every row for the package and returns how many were deleted, or -1 when the delete
     * threw and was logged. The JSON copy kept in Prefs is not touched.
     */
    public static int delete(Context context, String packageName) {
        Logger.d(DbPushMsg.class, "delete packageName=" + packageName);

        AppInfoDbHelper dbHelper = getDbHelper(context);
        int count = -1;
        try {
            synchronized (dbHandle) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String where = FIELD_PACKAGE_NAME + " = ?";
                String[] whereArgs = {packageName};
                count = db.delete(TABLE_NAME, where, whereArgs);
            }
        } catch (Exception e) {
            Logger.e(DbAppInfo.class, e);
        }
        return count;
    }

    /**
     * Clears the Prefs entry stored under packageName by writing null; the table itself is
     * unchanged.
     */
    public static void deleteFile(Context context, String packageName) {
        Prefs.setKpnsAppInfo(context, packageName, null);
    }

    /**
     * Looks up the first row for appId. If none is found or the query throws, it falls back to the
     * JSON copy that insert(Context, DataReqTokenToServer, String) stored in Prefs. It returns
     * null for an empty appId, when neither source has a record, or when the stored JSON cannot be
     * parsed.
     */
    public static DataAppInfo getDataAppInfo(Context context, String appId) {
        DataAppInfo appInfo = null;
        if (!Utils.isEmpty(appId)) {
            Cursor c = null;
            AppInfoDbHelper dbHelper = getDbHelper(context);
            String where = FIELD_APP_ID + " = ? ";
            String[] whereArgs = {appId};
            synchronized (dbHandle) {
                try {
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    c = db.query(TABLE_NAME, null, where, whereArgs, null, null, null);
                    if (c != null && c.moveToFirst()) {
                        appInfo = new DataAppInfo(c);
                    }
                } catch (Exception e) {
                    Logger.e(DbPushMsg.class, "error : " + e);
                    dbHelper.getReadableDatabase();
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
            if (appInfo == null) {
                String appInfoStr = Prefs.getKpnsAppInfo(context, appId);
                if (!TextUtils.isEmpty(appInfoStr)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(appInfoStr);
                    } catch (JSONException ex) {
                        Logger.d(DbAppInfo.class, ex.toString());
                    }
                    if (jsonObject != null) {
                        try {
                            appInfo = new DataAppInfo(jsonObject);
                        } catch (Exception e) {
                            Logger.d(DbAppInfo.class, e.toString());
                        }
                    }
                }
            }
        }
        return appInfo;
    }

    /**
     * Returns the package of the row with the newest receive date for appId, or an empty string
     * when nothing matches or the query fails. Unlike the other readers, this one reads and closes
     * the cursor outside the dbHandle lock.
     */
    public static String getPackageName(Context context, String appId) {
        String packageName = "";
        Cursor c = null;
        AppInfoDbHelper dbHelper = getDbHelper(context);

        String where = FIELD_APP_ID + " = ? ";
        String[] whereArgs = {appId};
        String sortOrder = FIELD_RECEIVE_DATE + " DESC ";
        try {
            synchronized (dbHandle) {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                c = db.query(TABLE_NAME, null, where, whereArgs, null, null, sortOrder);
            }
            if (c != null && c.moveToFirst()) {
                packageName = c.getString(c.getColumnIndexOrThrow(FIELD_PACKAGE_NAME));
            }
        } catch (Exception e1) {
            Logger.e(DbPushMsg.class, "getPackageName Error : " + e1);
            dbHelper.getReadableDatabase();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        Logger.d(DbPushMsg.class, "query appId=" + appId + ", packageName=" + packageName);

        return packageName;
    }

    /**
     * Returns the appId of the most recently received non-expired row for packageName, or null
     * when none exists or the lookup throws.
     */
    public static String queryAppIdFromPkgName(Context context, String packageName) {
        String[] selectionArgs = {packageName, String.valueOf(DbAppInfo.EXPIRED_FALSE)};
        DataAppInfo appInfo;
        try {
            appInfo = queryAppInfo(context, FIELD_PACKAGE_NAME + " = ? AND " + FIELD_EXPIRED + " = ?", selectionArgs);
        } catch (Exception e) {
            Logger.d(DbAppInfo.class, e.toString());
            appInfo = null;
        }
        return appInfo == null ? null : appInfo.appId;
    }

    /**
     * Holds both the class monitor, being static synchronized, and dbHandle while querying. Rows
     * are sorted newest receive date first and only the first is kept; for example, rows received
     * at 1000 and 2000 under the same selection yield the 2000 row. It returns null when nothing
     * matches or an error occurs.
     */
    public static synchronized DataAppInfo queryAppInfo(Context context, String selection, String[] selectionArgs) {
        DataAppInfo appInfo = null;
        Cursor c = null;
        AppInfoDbHelper dbHelper = getDbHelper(context);
        String sortOrder = FIELD_RECEIVE_DATE + " DESC ";
        synchronized (dbHandle) {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                c = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, sortOrder);
                if (c != null && c.moveToFirst()) {
                    appInfo = new DataAppInfo(c);
                }
            } catch (Exception e) {
                Logger.d(DbPushMsg.class, "error : " + e);
                dbHelper.getReadableDatabase();
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {
                        Logger.d(DbPushMsg.class, e);
                    }
                }
            }
        }
        Logger.d(DbPushMsg.class, "queryAppInfo appInfo=" + appInfo);
        return appInfo;
    }

    /**
     * Returns all matching rows in _id order, in an array sized from getCount, or null when
     * nothing matches, so it never returns an empty array. An exception from db.query itself is
     * outside the try and reaches the caller. If building a row throws mid-loop, the array is
     * returned with the remaining slots null.
     */
    public static DataAppInfo[] queryAppInfos(Context context, String selection, String[] selectionArgs) {
        Cursor c = null;
        DataAppInfo[] appInfos = null;
        AppInfoDbHelper dbHelper = getDbHelper(context);
        String sortOrder = _ID + " ASC ";
        synchronized (dbHandle) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            c = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, sortOrder);
            try {
                if (c != null && c.getCount() > 0) {
                    appInfos = new DataAppInfo[c.getCount()];
                    // The cursor starts before the first row, so moveToNext visits rows 0 to
                    // count-1 and i stays within the array.
                    for (int i = 0; c.moveToNext(); i++) {
                        appInfos[i] = new DataAppInfo(c);
                        Logger.d(DbPushMsg.class, "queryAppInfos i=" + i + ", appInfo=" + appInfos[i]);
                    }
                }
            } catch (Exception e) {
                Logger.e(DbPushMsg.class, e);
                dbHelper.getReadableDatabase();
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {
                        Logger.e(DbPushMsg.class, e);
                    }
                }
            }
        }
        return appInfos;
    }

    /**
     * Marks as expired every row whose receive date is older than the current time minus the
     * configured interval. Rows that are already expired are updated and counted again. When the
     * interval is 0 or negative, nothing changes and 0 is returned. The interval is in minutes:
     * for example, 60 moves the cutoff back 3,600,000 ms from the current time.
     */
    public static int updateExpiredApp(Context context) {
        int count = 0;

        long tokenExpiryInterval = Prefs.getTokenExpireTime(context);
        if (tokenExpiryInterval > 0) {
            ContentValues values = new ContentValues();
            values.put(FIELD_EXPIRED, EXPIRED_TRUE);
            String where = FIELD_RECEIVE_DATE + " < ? ";
            // the expire time is kept in minutes
            String[] whereArgs = {String.valueOf(System.currentTimeMillis() - tokenExpiryInterval * 60 * 1000)};
            AppInfoDbHelper dbHelper = getDbHelper(context);
            synchronized (dbHandle) {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                count = db.update(TABLE_NAME, values, where, whereArgs);
            }
        }
        Logger.d(DbPushMsg.class, "queryExpiredAppCount count=" + count);

        return count;
    }

    /**
     * Matches the package, the appId and the current client id from Prefs, then takes the row with
     * the highest _id and returns its push flag. It returns FLAG_PUSH_NONE when no row matches or
     * the query fails.
     */
    public static int queryPushFlag(Context context, String packageName, String appId) {
        int pushFlag = FLAG_PUSH_NONE;
        Cursor c = null;
        AppInfoDbHelper dbHelper = getDbHelper(context);
        String where = FIELD_PACKAGE_NAME + " = ? AND " + FIELD_APP_ID + " = ? AND " + FIELD_CLIENT_ID + " = ? ";
        String[] whereArgs = {packageName, appId, Prefs.getClientId(context)};
        String sortOrder = _ID + " DESC ";
        synchronized (dbHandle) {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                c = db.query(TABLE_NAME, null, where, whereArgs, null, null, sortOrder);
                if (c != null && c.moveToFirst()) {
                    pushFlag = c.getInt(c.getColumnIndexOrThrow(FIELD_PUSH_FLAG));
                }
            } catch (Exception e) {
                Logger.e(DbPushMsg.class, e);
                dbHelper.getReadableDatabase();
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {
                        Logger.e(DbPushMsg.class, e);
                    }
                }
            }
        }
        Logger.d(DbPushMsg.class, "queryPushEnabled pushFlag=" + pushFlag + ", packageName=" + packageName + ", appId=" + appId);

        return pushFlag;
    }

    /**
     * Applies a server token allocation to every row with the response's appId. Each row gets the
     * new token, the current client id, push switched on, and the server's time as its receive
     * date, while the expired column keeps its value. Within the same locked section it reads back
     * and returns the newest updated row. It returns null when appId is empty, no row matched, or
     * an error occurred.
     */
    public static DataAppInfo updateAppInfo(Context context, TokenAllocationResponse response) {
        DataAppInfo appInfo = null;
        String appId = response.getAppId();
        if (!Utils.isEmpty(appId)) {
            ContentValues values = new ContentValues();
            values.put(FIELD_TOKEN, response.getToken());
            values.put(FIELD_CLIENT_ID, Prefs.getClientId(context));
            values.put(FIELD_PUSH_FLAG, DbAppInfo.FLAG_PUSH_ON);
            values.put(FIELD_RECEIVE_DATE, response.getTimeMillis());

            String where = FIELD_APP_ID + " = ? ";
            String[] whereArgs = {appId};

            Logger.d(DbAppInfo.class, "update ContentValues=" + values);

            AppInfoDbHelper dbHelper = getDbHelper(context);
            Cursor c = null;
            synchronized (dbHandle) {
                try {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    if (db.update(TABLE_NAME, values, where, whereArgs) > 0) {
                        c = db.query(TABLE_NAME, null, where, whereArgs, null, null, FIELD_RECEIVE_DATE + " DESC");
                        if (c != null && c.moveToFirst()) {
                            appInfo = new DataAppInfo(c);
                        }
                    }
                } catch (Exception e) {
                    Logger.e(DbPushMsg.class, "getDataAppInfo error : " + e);
                }
            }
        }
        Logger.d(DbPushMsg.class, "getDataAppInfo appInfo=" + appInfo);
        return appInfo;
    }

    /**
     * Updates the rows that match both package and appId, storing the token as binary data,
     * switching push on and setting the receive date to the current time. It returns the number of
     * rows changed.
     */
    public static int updateAppInfo(Context context, String packageName, String clientId, String appId, byte[] token) {
        ContentValues values = new ContentValues();
        values.put(DbAppInfo.FIELD_TOKEN, token);
        values.put(DbAppInfo.FIELD_CLIENT_ID, clientId);
        values.put(DbAppInfo.FIELD_PUSH_FLAG, DbAppInfo.FLAG_PUSH_ON);
        values.put(DbAppInfo.FIELD_RECEIVE_DATE, System.currentTimeMillis());

        String where = FIELD_PACKAGE_NAME + " = ? AND " + FIELD_APP_ID + " = ? ";
        String[] whereArgs = {packageName, appId};

        return update(context, values, where, whereArgs);
    }

    /**
     * Marks every row for appId as expired and returns the number changed, or -1 if the update
     * threw.
     */
    public static int updateAppIsExpired(Context context, String appId) {
        ContentValues values = new ContentValues();
        values.put(FIELD_EXPIRED, EXPIRED_TRUE);

        String where = FIELD_APP_ID + " = ? ";
        String[] whereArgs = {appId};

        AppInfoDbHelper dbHelper = getDbHelper(context);
        int rows;
        synchronized (dbHandle) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            try {
                rows = db.update(TABLE_NAME, values, where, whereArgs);
            } catch (Exception e) {
                Logger.e(DbPushMsg.class, "updateAppIsExpired : " + e);
                dbHelper.getReadableDatabase();
                rows = -1;
            }
        }
        return rows;
    }

    /**
     * Expires every row that is not yet expired, and the resulting count is only logged. For
     * example, with three rows of which one is already expired, the update changes two and logs
     * count=2.
     */
    public static void updateToAllExpired(Context context) {
        ContentValues values = new ContentValues();
        values.put(FIELD_EXPIRED, EXPIRED_TRUE);

        String where = FIELD_EXPIRED + " != ? ";
        String[] whereArgs = {String.valueOf(EXPIRED_TRUE)};

        AppInfoDbHelper dbHelper = getDbHelper(context);
        int count;
        synchronized (dbHandle) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            count = db.update(TABLE_NAME, values, where, whereArgs);
        }
        Logger.d(DbPushMsg.class, "updateAllExpired count=" + count);
    }

    /**
     * _id is the primary key, so this sets the push flag on at most one row and returns 1 if that
     * row exists, otherwise 0.
     */
    public static int update(Context context, int pushFlag, long rowId) {
        ContentValues values = new ContentValues();
        values.put(FIELD_PUSH_FLAG, pushFlag);

        String where = _ID + " = ?";
        String[] whereArgs = {String.valueOf(rowId)};
        return update(context, values, where, whereArgs);
    }

    /**
     * Returns every row in _id order, after passing the array, possibly null, to
     * DbPushMsg.setPushCount. An empty ArrayList is returned when there are no rows; otherwise the
     * list is the fixed-size view from Arrays.asList, backed by the array.
     */
    public static List queryAll(Context context) {
        DataAppInfo[] appInfos = queryAppInfos(context, null, null);

        DbPushMsg.setPushCount(context, appInfos);

        return (appInfos == null ? new ArrayList() : Arrays.asList(appInfos));
    }

    /**
     * Finds the newest non-expired row for the requester's client id, package and type. thirdType
     * is bound as a string, and SQLite applies the column's INTEGER affinity when comparing it.
     */
    public static DataAppInfo queryNotExpiredAppInfo(Context context, DataReqTokenFromApp appInfo) {
        String selection = FIELD_CLIENT_ID + " = ? AND " + FIELD_PACKAGE_NAME + " = ? AND " +
                FIELD_THIRD_TYPE + " = ? AND " + FIELD_EXPIRED + " = ?";
        String[] selectionArgs = {
                appInfo.clientId,
                appInfo.packageName,
                String.valueOf(appInfo.thirdType),
                String.valueOf(DbAppInfo.EXPIRED_FALSE)
        };
        return queryAppInfo(context, selection, selectionArgs);
    }

    /**
     * Returns all non-expired rows for the current client id in _id order, or null when none match
     * or the query throws.
     */
    public static DataAppInfo[] queryNotExpiredAppInfoAll(Context context) {
        DataAppInfo[] appInfos = null;
        try {
            appInfos = queryAppInfos(context,
                    FIELD_EXPIRED + " = ? AND " + FIELD_CLIENT_ID + " = ? ",
                    new String[]{
                            String.valueOf(DbAppInfo.EXPIRED_FALSE),
                            Prefs.getClientId(context)
                    });
        } catch (Exception e) {
            Logger.e(DbPushMsg.class, e);
        }

        return appInfos;
    }

    /**
     * Runs the update under the lock and returns the affected row count; any exception propagates
     * to the caller.
     */
    private static int update(Context context, ContentValues values, String where, String[] whereArgs) {

        Logger.d(DbAppInfo.class, "update ContentValues=" + values);

        AppInfoDbHelper dbHelper = getDbHelper(context);
        int count;
        synchronized (dbHandle) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            count = db.update(TABLE_NAME, values, where, whereArgs);
        }
        return count;
    }

    /**
     * Deletes every row and then inserts the given records in array order, holding the lock
     * throughout so no other access here can interleave. The delete and inserts do not run in a
     * transaction, so a failure partway leaves only the records inserted before it. A null array
     * still clears the table before the resulting exception is logged. Each record's push flag and
     * expired values are kept exactly as given.
     */
    public static void replaceAllData(Context context, DataAppInfo[] appInfos) {
        AppInfoDbHelper dbHelper = getDbHelper(context);

        try {
            synchronized (dbHandle) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                int count = db.delete(TABLE_NAME, null, null);
                Logger.d(DbAppInfo.class, "count=" + count);

                for (int i = 0; i < appInfos.length; i++) {
                    Logger.d(DbAppInfo.class, "insert i=" + i + ", appInfo=" + appInfos[i]);
                    ContentValues values = new ContentValues();
                    values.put(DbAppInfo.FIELD_APP_ID, appInfos[i].appId);
                    values.put(DbAppInfo.FIELD_TOKEN, appInfos[i].token);
                    values.put(DbAppInfo.FIELD_CLIENT_ID, appInfos[i].clientId);
                    values.put(DbAppInfo.FIELD_PACKAGE_NAME, appInfos[i].packageName);
                    values.put(DbAppInfo.FIELD_THIRD_TYPE, appInfos[i].thirdType);
                    values.put(DbAppInfo.FIELD_PUSH_FLAG, appInfos[i].pushFlag);
                    values.put(DbAppInfo.FIELD_RECEIVE_DATE, appInfos[i].receiveDate);
                    values.put(DbAppInfo.FIELD_EXPIRED, appInfos[i].expired);

                    db.insert(TABLE_NAME, "", values);
                }
            }
        } catch (Exception e) {
            Logger.e(DbAppInfo.class, e);
        }
    }

}
