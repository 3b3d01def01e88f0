/*
 * Keeps a queue of files for automatic upload in the autoupload table and converts between its
 * rows and UploadItem objects. The constructor opens one writable handle through
 * AutoUploadDbHelper, and every method uses it until close. Paths and names are stored through
 * StringUtils.encode and read back with decode, and dates go through FormatUtil.parse and format.
 * UploadItem.retryCount is kept in the status column and errorCode in retry_count. Status 0 marks
 * rows the queries leave out, and getSyncFileCursor and getUploadingFilesCount also skip 20000.
 */
package com.eltarix.widgets.uucloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.StringUtils;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.util.ArrayList;

public class AutoUploadManager2 {

	private SQLiteDatabase database;
	private AutoUploadDbHelper dbHelper;
	Context context;
	
	public AutoUploadManager2(Context context) {
		this.context = context;
		openDatabase();
		
	}
	
	/**
	 * Builds a new helper each time, so it can reopen the handle after close.
	 */
	public AutoUploadManager2 openDatabase() {
		dbHelper = new AutoUploadDbHelper(this, context);
		database = dbHelper.getWritableDatabase();
		return this;
	}
	
	/**
	 * Leaves database null, so every other method throws a NullPointerException until openDatabase
	 * runs again.
	 */
	public synchronized void close() {
		this.database.close();
		this.database = null;
	}
	
	/*
	 *  Deletes the rows whose status value is 0
	 */
	public synchronized void deleteZeroStatusFiles() {
		try {
			database.beginTransaction();
			database.delete("autoupload", "status=?", new String[] {"0"});
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			Logger2.debug("deleteFileAll SQLException Error");
		} finally {
			database.endTransaction();
		}
	}
	
	/*
	 *  Deletes the rows whose status value is not 0
	 */
	public synchronized void deleteNonZeroStatusFiles() {
		try {
			database.beginTransaction();
			database.delete("autoupload", "status!=?", new String[] {"0"});
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			Logger2.debug("deleteFileAll SQLException Error");
		} finally {
			database.endTransaction();
		}
	}
	
	
	/**
	 * replace overwrites any row with the same fullpath key instead of failing. A new row gets the
	 * column defaults: status 4 and retry_count 0.
	 */
	private void insertFile2(UploadItem insertFile) {
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("fullpath", StringUtils.encode(insertFile.getFullPath()));
			initialValues.put("file_path", StringUtils.encode(insertFile.folderPath));
			initialValues.put("file_name", StringUtils.encode(insertFile.fileName));
			initialValues.put("file_size", insertFile.fileSize);
			initialValues.put("file_moddate", FormatUtil.parse(insertFile.label));
			initialValues.put("file_create_date", FormatUtil.parse(insertFile.encodedTime));
			initialValues.put("updownloadtype", insertFile.slot);
			database.replace("autoupload", null, initialValues);
		} catch (SQLException e) {
			Logger2.debug("insertFile SQLException Error");
		}
	}

	
	/**
	 * Matches on the encoded folder path and name, not on fullpath. An SQLException makes it
	 * return false.
	 */
	private boolean isFileExist(UploadItem insertFile) {
		boolean bExist = false;

		try {
			String sql = "select count(*) from autoupload where file_path=? AND file_name=? ";
			Cursor c = database.rawQuery(sql, new String[] { StringUtils.encode(insertFile.folderPath), StringUtils.encode(insertFile.fileName) });

			int nCount = 0;
			c.moveToFirst();

			// count(*) returns one row even when nothing matches, so nCount is 0 in that case.
			if ((c.getCount() > 0) && (c.getColumnCount() > 0)) {
				nCount = c.getInt(0);
			}

			if (nCount > 0) {
				bExist = true;
			} else {
				bExist = false;
			}
			Logger2.info("nCount = " + nCount);
			c.close();
		} catch (SQLException e) {
			Logger2.error(e);
			Logger2.error("exist SQLException Error");
		}

		Logger2.error("bExist = " + bExist);
		return bExist;
	}
	
	/**
	 * All checks and inserts share one transaction and commit together. Items already present are
	 * skipped and keep their stored status. isFileExist and insertFile2 catch their own
	 * SQLExceptions, so a failing item is only logged and the loop goes on.
	 */
	public synchronized void insertFiles(ArrayList<UploadItem> inserFiles) {
		try {
			Logger2.debug("DatabaseManager insertFile()");
			
			database.beginTransaction();
			
			for(UploadItem insertFile : inserFiles) {
				if(!isFileExist(insertFile)) {
					insertFile2(insertFile);
				}
			}
			
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			Logger2.error(e);
			return;
		} finally {
			database.endTransaction();
		}

	}
	
	public void deleteFile(UploadItem deleteFile) {
		try {
			database.beginTransaction();
			// The size must also match, so a row with the same path and name but a different size
			// stays.
			database.delete("autoupload", "file_path=? AND file_name=? AND file_size=? ", new String[] { StringUtils.encode(deleteFile.folderPath), StringUtils.encode(deleteFile.fileName),  String.valueOf(deleteFile.fileSize) });
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			Logger2.debug("deleteFile SQLException Error");
		} finally {
			database.endTransaction();
		}
	}
	
	public void updateFileInfo(UploadItem item) {
        
        // Status codes 0, 1, 3 and 4 leave errorCode unchanged. Any other code increments it
        // before it is stored as retry_count. For example, status 2 with errorCode 1 stores
        // retry_count 2. The item passed in is changed.
        switch(item.retryCount) {
        case 0:
        case 1:
        case 3:
        case 4:        
            break;
        default:
            item.errorCode++;
            break;
        }

        
		String updateQuery = "UPDATE autoupload SET ";
		// Numeric fields are joined into the SQL text, while fileId, path and name are bound as
		// arguments. String.valueOf turns a null fileId into the text "null".
		updateQuery += "status = " + item.retryCount;
		updateQuery += ", updownloadtype = " + item.slot;
		updateQuery += ", file_id = ?";
		updateQuery += ", retry_count = " + item.errorCode;
		updateQuery += " where ";
		updateQuery += "file_path = ?";
		updateQuery += " AND ";
		updateQuery += "file_name = ?";
		Logger2.debug("updateFileInfo Update : " + updateQuery);
		// Updates every row with this path and name, whatever its size.
		database.execSQL(updateQuery, new Object[] { String.valueOf(item.fileId), StringUtils.encode(item.folderPath), StringUtils.encode(item.fileName) });
	}
	
	
	/**
	 * The caller must close the returned cursor. The cast holds because the factory always builds
	 * AutoUploadCursor. Rows come with the oldest file_moddate first.
	 */
	public AutoUploadCursor getSyncFileCursor() {
		String selectQuery = "SELECT * FROM autoupload ";
		selectQuery += "WHERE ";
		selectQuery += "status != 0";
		selectQuery += " AND ";
		selectQuery += "status!=20000";
		selectQuery += " ORDER BY file_moddate ASC";
		Logger2.debug("getSyncFileList Query : " + selectQuery);
		AutoUploadCursor cursor = (AutoUploadCursor) database.rawQueryWithFactory(new AutoUploadCursorFactory(), selectQuery, null, null);
		return cursor;
	}
	
	/**
	 * Counts by running the same filter as getSyncFileCursor, without ordering, and reading the
	 * cursor's row count.
	 */
	public int getUploadingFilesCount() {
		String selectQuery = "SELECT * FROM autoupload ";
		selectQuery += "WHERE ";
		selectQuery += "status!=0";
		selectQuery += " AND ";
		selectQuery += "status!=20000";
		
		Logger2.debug("getAllUploadingFilesCnt Query : " + selectQuery);
		AutoUploadCursor cursor = (AutoUploadCursor) database.rawQueryWithFactory(new AutoUploadCursorFactory(), selectQuery, null, null);
		int count = cursor.getCount();
		
		if (cursor != null) {
			cursor.close();
		}
		
		return count;
	}
	
	/*
	 * Returns every row whose status value is not 0.
	 */
	public ArrayList<UploadItem> getPendingFiles() {
		ArrayList<UploadItem> fileList = new ArrayList<UploadItem>();

		String selectQuery = "SELECT * FROM autoupload ";
		selectQuery += "WHERE ";
		selectQuery += "status !=0";
		selectQuery += " ORDER BY file_moddate ASC";
		Logger2.debug("getSyncFileList Query : " + selectQuery);
		final Cursor cursor = database.rawQueryWithFactory(new AutoUploadCursorFactory(), selectQuery, null, null);
		
		Logger2.info("cursor.getCount() = " + cursor.getCount());
		
		if (cursor.moveToFirst()) {
			do {
				UploadItem element = new UploadItem();
				element.fileId = cursor.getString(cursor.getColumnIndex("file_id"));
				element.folderPath = StringUtils.decode(cursor.getString(cursor.getColumnIndex("file_path")));
				element.fileName = StringUtils.decode(cursor.getString(cursor.getColumnIndex("file_name")));
				element.fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
				// Dates are stored as numbers from FormatUtil.parse and turned back into strings
				// here with FormatUtil.format.
				element.label = FormatUtil.format(cursor.getLong(cursor.getColumnIndex("file_moddate")));
				element.encodedTime = FormatUtil.format(cursor.getLong(cursor.getColumnIndex("file_create_date")));
				element.retryCount = cursor.getInt(cursor.getColumnIndex("status"));
                element.errorCode = cursor.getInt(cursor.getColumnIndex("retry_count"));
                element.slot = cursor.getInt(cursor.getColumnIndex("updownloadtype"));
				fileList.add(element);
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		return fileList;
	}
	
	/**
	 * Uses the same row mapping as getPendingFiles but no status filter, so rows with status 0 are
	 * included.
	 */
	public ArrayList<UploadItem> getAllSyncFiles() {
		ArrayList<UploadItem> fileList = new ArrayList<UploadItem>();

		String selectQuery = "SELECT * FROM autoupload ";
		selectQuery += " ORDER BY file_moddate ASC";
		Logger2.debug("getSyncFileList Query : " + selectQuery);
		final Cursor cursor = database.rawQueryWithFactory(new AutoUploadCursorFactory(), selectQuery, null, null);
		
		if (cursor.moveToFirst()) {
			do {
				UploadItem element = new UploadItem();
				element.fileId = cursor.getString(cursor.getColumnIndex("file_id"));
				element.folderPath = StringUtils.decode(cursor.getString(cursor.getColumnIndex("file_path")));
				element.fileName = StringUtils.decode(cursor.getString(cursor.getColumnIndex("file_name")));
				element.fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
				element.label = FormatUtil.format(cursor.getLong(cursor.getColumnIndex("file_moddate")));
				element.encodedTime = FormatUtil.format(cursor.getLong(cursor.getColumnIndex("file_create_date")));
				element.retryCount = cursor.getInt(cursor.getColumnIndex("status"));
                element.errorCode = cursor.getInt(cursor.getColumnIndex("retry_count"));
                element.slot = cursor.getInt(cursor.getColumnIndex("updownloadtype"));
				fileList.add(element);
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}
		return fileList;
	}
	
	/**
	 * Deletes every row but keeps the table.
	 */
	public void clearAll() {
		try {
			database.beginTransaction();
			database.delete("autoupload", null, null);
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			Logger2.debug("clear SQLException Error");
		} finally {
			database.endTransaction();
		}
	}
}
