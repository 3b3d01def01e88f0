/*
 * Reads rows of the autoupload table by column name. File name and path are run through
 * StringUtils.decode, undoing the StringUtils.encode applied when AutoUploadManager2 writes them.
 * AutoUploadCursorFactory creates it for rawQueryWithFactory calls.
 */
package com.eltarix.widgets.uucloud.database;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.eltarix.widgets.uucloud.util.StringUtils;

public class AutoUploadCursor extends SQLiteCursor {
	
	public AutoUploadCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,	SQLiteQuery query) {
		super(db, driver, editTable, query);
	}

	public String getFileName() {
		return StringUtils.decode(this.getString(getColumnIndex("file_name")));
	}

	public String getFilePath() {
		return StringUtils.decode(this.getString(getColumnIndex("file_path")));
	}

	public long getFileSize() {
		return this.getLong(getColumnIndex("file_size"));
	}

	public int getRetryCount() {
	    return this.getInt(getColumnIndex("retry_count"));
	}

    /**
     * Reads updownloadtype, which AutoUploadManager2 fills from UploadItem.slot.
     */
    public int getUploadType() {
        return this.getInt(getColumnIndex("updownloadtype"));
    }

}
