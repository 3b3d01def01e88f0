/*
 * Creates and upgrades the per-user SQLite file holding the upload queue table that
 * UploadFileDatabase reads and writes. onCreate builds the full version 2 schema, and onUpgrade
 * brings a version 1 file up to it by adding the one column it lacked.
 */
package com.eltarix.widgets.uucloud.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

class UploadDatabaseHelper extends SQLiteOpenHelper {
    final UploadFileDatabase uploadFileDatabase;

    UploadDatabaseHelper(UploadFileDatabase uploadFileDatabase, Context context) {
        // Version 2 is compared with the version stored in the file: a new file goes through
        // onCreate, an older one through onUpgrade.
        super(context, "database_uplist_" + UCloudPreferences.getUserId(), null, 2);
        this.uploadFileDatabase = uploadFileDatabase;
    }

    private String buildCreateTableSql() {
        String s = "CREATE TABLE uploadfileinfos";
        s += "(_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
        s += "file_path TEXT, ";
        s += "file_id TEXT, ";
        s += "parent_id TEXT, ";
        s += "file_name TEXT, ";
        s += "doctype TEXT, ";
        s += "datatag TEXT, ";
        s += "file_size REAL, ";
        s += "progress REAL, ";
        s += "media_id REAL, ";
        s += "file_date REAL, ";
        s += "insertDate REAL, ";
        s += "file_type INTEGER, ";
        s += "isfolder INTEGER, ";
        // insertFile always sets status explicitly, so this default does not apply to its rows.
        s += "status INTEGER DEFAULT 4, ";
        s += "updownloadtype INTEGER, ";
        s += "retry_count INTEGER)";

        return s;
    }

    public void onCreate(SQLiteDatabase sqlitedatabase) {
        sqlitedatabase.beginTransaction();

        try {
            sqlitedatabase.execSQL(buildCreateTableSql());
            sqlitedatabase.setTransactionSuccessful();
        } catch (SQLException sqlexception) {
            Logger2.logMessage("onCreate SQLException Error");
        } finally {
            sqlitedatabase.endTransaction();
        }
    }

    public void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j) {
        // Example: a version 1 file opens with i = 1 and j = 2, so the column is added and
        // existing rows hold NULL in it; a failing ALTER is not caught here and reaches the caller
        // of getWritableDatabase.
        if (i < 2) {
            sqlitedatabase.execSQL("ALTER TABLE uploadfileinfos ADD COLUMN updownloadtype INTEGER;");
        }
    }
}
