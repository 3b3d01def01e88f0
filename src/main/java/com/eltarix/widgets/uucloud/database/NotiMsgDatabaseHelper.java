/*
 * Opens a per-user notification message database and, when the file is first created, builds its
 * single table and seeds it with one welcome row. SQLiteOpenHelper runs onCreate lazily on the
 * first open rather than in the constructor, and that is when the stored Context is used to read
 * the welcome string resource.
 */
package com.eltarix.widgets.uucloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.FormatUtil;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

class NotiMsgDatabaseHelper extends SQLiteOpenHelper
{
    final NotiDatabase database;
    private Context _context;

    NotiMsgDatabaseHelper(NotiDatabase notiMsgDatabase, Context context)
    {
        // The file name ends with the current user id, so each user gets a separate database;
        // onUpgrade is only called once the version passed here rises above the one stored in the
        // file.
        super(context, "database_notimsg_" + UCloudPreferences.getUserId(), null, 1);
        database = notiMsgDatabase;
        _context = context;
    }

    public void onCreate(SQLiteDatabase sqlitedatabase)
    {
        sqlitedatabase.beginTransaction();
        try
        {
            sqlitedatabase.execSQL("CREATE TABLE notimsgtable(_id INTEGER PRIMARY KEY AUTOINCREMENT, noti_msg TEXT, noti_keyword TEXT, noti_time TEXT, noti_type INTEGER )");

            ContentValues contentvalues = new ContentValues();
            contentvalues.put("noti_msg", _context.getString(R.string.UCLOUD_WELCOM_DATA_MSG));
            contentvalues.put("noti_keyword", "");
            contentvalues.put("noti_time", FormatUtil.getTimeString());
            contentvalues.put("noti_type", Integer.valueOf(0));
            sqlitedatabase.insert("notimsgtable", null, contentvalues);

            sqlitedatabase.setTransactionSuccessful();
        } catch (SQLException sqlexception)
        {
            Logger2.logMessage("onCreate SQLException Error");
        } finally
        {
            // Ending without setTransactionSuccessful, as happens after a caught SQLException,
            // rolls the work back, so neither the table nor the welcome row is kept.
            sqlitedatabase.endTransaction();
        }
    }

    public void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j)
    {
    }
}
