/*
 * Keeps a queue of UploadItem transfer records in the downloadfileinfos table of a per-user SQLite
 * file opened through DownloadDbHelper. Text fields are written through StringUtils.encode and
 * read back through decode, so every lookup must encode its keys the same way to match stored
 * rows. A row is located by checksum first, then md5, then folder path plus file name, with
 * insertDate (item.serial) narrowing deletes. Insert and delete methods run inside transactions
 * under the object's lock, while the readers and updateFileStatus run without it. The constructor
 * calls open, and after close no method works until open is called again.
 */
package com.eltarix.widgets.uucloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.StringUtils;

import java.util.ArrayList;

public class DownloadFileDatabase {

	/**
	 * Writable handle obtained in open; set to null by close, and every method uses it without a
	 * null check.
	 */
	private SQLiteDatabase database;
	private DownloadDbHelper helper;

	public DownloadFileDatabase(Context context) {
		open(context);
	}

	/**
	 * Several column names differ from the item fields: isfolder holds paused as 1 or 0, doctype
	 * holds md5, datatag holds checksum, insertDate holds serial, file_type holds state, status
	 * holds retryCount, retry_count holds errorCode and updownloadtype holds slot. The three list
	 * readers reverse exactly this mapping, so a change here must be repeated in all of them.
	 */
	private void replaceRow(UploadItem file) {
		ContentValues values = new ContentValues();
		values.put("file_path", StringUtils.encode(file.folderPath));
		values.put("file_id", file.fileId);
		values.put("file_name", StringUtils.encode(file.fileName));
		values.put("file_size", file.fileSize);
		values.put("progress", file.uploadedSize);
		values.put("file_date", file.getTime());
		values.put("insertDate", file.serial);
		values.put("file_type", file.state);
		values.put("isfolder", file.paused ? 1 : 0);
		values.put("doctype", StringUtils.encode(file.md5));
		values.put("datatag", StringUtils.encode(file.checksum));
		values.put("status", file.retryCount);
		values.put("retry_count", file.errorCode);
		values.put("updownloadtype", file.slot);

		// No _id is supplied and no other column is unique, so replace never meets a conflict and
		// each call adds a new row; inserting the same item twice leaves two rows.
		database.replace("downloadfileinfos", null, values);
	}

	/**
	 * Because the helper names the file after the current user id, calling open again after the
	 * user id changes switches to that user's table; getWritableDatabase creates or upgrades the
	 * schema on first use.
	 */
	public DownloadFileDatabase open(Context context) {
		helper = new DownloadDbHelper(this, context);
		database = helper.getWritableDatabase();
		return this;
	}

	/**
	 * After this, every other method dereferences the null handle until open is called again.
	 */
	public void close() {
		database.close();
		database = null;
	}

	/**
	 * Chooses the match key in the same order as hasFile and always adds insertDate, so only rows
	 * with this item's serial are removed.
	 */
	public synchronized void deleteFile(UploadItem item) {
		Logger2.log("delete item : " + item);
		try {
			database.beginTransaction();

			int nDeletedCount = 0;

			// Example: with checksum empty, md5 "abc" and serial 7, the second branch runs and
			// deletes rows whose doctype equals encode("abc") and whose insertDate equals "7".
			if (!TextUtils.isEmpty(item.checksum)) {
				String[] whereArgs = {StringUtils.encode(item.checksum), item.serial + ""};

				nDeletedCount = database.delete("downloadfileinfos", "datatag=? AND insertDate=?", whereArgs);
			}
			else if (!TextUtils.isEmpty(item.md5)) {
				String[] whereArgs = {StringUtils.encode(item.md5), item.serial + ""};

				nDeletedCount = database.delete("downloadfileinfos", "doctype=? AND insertDate=?", whereArgs);
			}
			else {
				String[] whereArgs = {StringUtils.encode(item.folderPath), StringUtils.encode(item.fileName), item.serial + ""};

				nDeletedCount = database.delete("downloadfileinfos", "file_path=? AND file_name=? AND insertDate=?", whereArgs);
			}

			Logger2.log("nDeletedCount = " + nDeletedCount);

			// Reached only when delete did not throw; after a SQLException endTransaction rolls
			// back and the error is only logged.
			database.setTransactionSuccessful();
		}
		catch (SQLException e) {
			Logger2.debug("deleteFile SQLException Error");
		}
		finally {
			database.endTransaction();
		}
	}

	// Removes only the entries whose status is 0.
	public synchronized void deleteAllFiles() {

		try {
			database.beginTransaction();
			database.delete("downloadfileinfos", "status=?", new String[]{"0"});
			database.setTransactionSuccessful();
		}
		catch (SQLException e) {
			Logger2.debug("deleteFileAll SQLException Error");
		}
		finally {
			database.endTransaction();
		}
	}

	/**
	 * Wraps replaceRow in a transaction; the inner try in finally swallows any exception from
	 * endTransaction, so nothing escapes from that step.
	 */
	public synchronized void insertFile(UploadItem item) {

		try {
			database.beginTransaction();
			replaceRow(item);
			database.setTransactionSuccessful();
		}
		catch (SQLException e) {
			Logger2.debug("insertFile SQLException Error");
		}
		finally {
			try {
				database.endTransaction();
			}
			catch (Exception e) {
				// ignored
			}
		}
	}

	/**
	 * Complement of deleteAllFiles: removes every row whose status is anything but 0, leaving only
	 * the status-0 rows.
	 */
	public synchronized void deleteNonZeroStatus() {

		try {
			database.beginTransaction();
			database.delete("downloadfileinfos", "status!=?", new String[]{"0"});
			database.setTransactionSuccessful();
		}
		catch (SQLException e) {
			Logger2.debug("deleteFileAll SQLException Error");
		}
		finally {
			database.endTransaction();
		}
	}

	/**
	 * Unlike deleteFile, the checksum and md5 lookups ignore insertDate, so a row with that key
	 * counts whatever its serial. Returns false when the query throws a SQLException.
	 */
	public boolean hasFile(UploadItem file) {

		Cursor cursor = null;
		boolean isExist = false;

		try {
			String commandStr = "select count(*) from downloadfileinfos where ";
			String[] searchKey = null;
			String searchFileName = file.fileName;

			if (!TextUtils.isEmpty(file.checksum)) {
				commandStr += "datatag=?";
				searchKey = new String[1];
				searchKey[0] = StringUtils.encode(file.checksum);
			}
			else if (!TextUtils.isEmpty(file.md5)) {
				commandStr += "doctype=?";
				searchKey = new String[1];
				searchKey[0] = StringUtils.encode(file.md5);
			}
			else {
				commandStr += "file_path=? AND file_name=?";
				searchKey = new String[2];
				searchKey[0] = StringUtils.encode(file.folderPath);
				searchKey[1] = StringUtils.encode(searchFileName);
			}

			// The read runs inside a transaction that finally always ends; it is marked successful
			// before the count is read.
			database.beginTransaction();
			cursor = database.rawQuery(commandStr, searchKey);
			database.setTransactionSuccessful();
			int count = 0;

			// count(*) always yields exactly one row, so getCount is 1 and column 0 holds the
			// number of matches.
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				count = cursor.getInt(0);
			}

			if (count > 0) {
				isExist = true;
			}
			else {
				isExist = false;
			}

			cursor.close();
		}
		catch (SQLException e) {
			Logger2.printException(e);
		}
		finally {
			database.endTransaction();
		}

		return isExist;
	}

	/**
	 * Returns rows whose status is neither 0 nor 20000, in whatever order SQLite yields them since
	 * there is no ORDER BY, rebuilding each item by reversing replaceRow's mapping.
	 */
	public ArrayList<UploadItem> getDownloadingFiles() {
		ArrayList<UploadItem> fileList = new ArrayList<UploadItem>();

		String commandStr = "SELECT * FROM downloadfileinfos WHERE ";
		commandStr += "status!=0";
		commandStr += " AND ";
		commandStr += "status!=20000";

		Logger2.debug("getAllDownloadingFile Query : " + commandStr);

		DownloadCursor filecursor = (DownloadCursor)database.rawQueryWithFactory(new DownloadCursorFactory(), commandStr, null, null);

		// moveToFirst is false for an empty result, which leaves the list empty.
		if (filecursor.moveToFirst()) {
			do {
				UploadItem item = new UploadItem();

				item.serverNo = filecursor.getInt(filecursor.getColumnIndex("_id"));
				item.paused = filecursor.getInt(filecursor.getColumnIndex("isfolder")) == 1 ? true : false;
				item.md5 = StringUtils.decode(filecursor.getString(filecursor.getColumnIndex("doctype")));
				item.checksum = StringUtils.decode(filecursor.getString(filecursor.getColumnIndex("datatag")));
				item.state = filecursor.getInt(filecursor.getColumnIndex("file_type"));
				item.folderPath = StringUtils.decode(filecursor.getString(filecursor.getColumnIndex("file_path")));
				item.fileName = StringUtils.decode(filecursor.getString(filecursor.getColumnIndex("file_name")));
				// file_size and progress are REAL columns read back as long.
				item.fileSize = filecursor.getLong(filecursor.getColumnIndex("file_size"));
				item.uploadedSize = filecursor.getLong(filecursor.getColumnIndex("progress"));
				item.fileId = filecursor.getString(filecursor.getColumnIndex("file_id"));
				item.setTime(filecursor.getLong(filecursor.getColumnIndex("file_date")));
				item.serial = filecursor.getLong(filecursor.getColumnIndex("insertDate"));
				item.retryCount = filecursor.getInt(filecursor.getColumnIndex("status"));
				item.errorCode = filecursor.getInt(filecursor.getColumnIndex("retry_count"));
				item.slot = filecursor.getInt(filecursor.getColumnIndex("updownloadtype"));

				fileList.add(item);
			} while (filecursor.moveToNext());
		}

		if (filecursor != null) {
			filecursor.close();
		}

		return fileList;
	}

	/**
	 * Increments errorCode before writing, then overwrites status, retry_count, progress,
	 * updownloadtype and file_date on the matching rows.
	 */
	public void updateFileStatus(UploadItem item) {
		// Statuses 0, 1, 3 and 4 do not count as a retry.
		switch (item.retryCount) {
			case 0:
			case 1:
			case 3:
			case 4:
				break;
			default:
				// Example: retryCount 2 with errorCode 4 becomes errorCode 5 here, is written to
				// retry_count, and from then on keeps the row out of getRetryableFiles, which
				// needs retry_count below 5.
				item.errorCode++;
				break;
		}

		Logger2.debug("item = " + item);

		String commandStr = "UPDATE downloadfileinfos ";
		commandStr += " SET ";
		// The numeric values are concatenated into the SQL text; only the WHERE keys go through
		// bind arguments.
		commandStr += "status = " + item.retryCount;
		commandStr += ", retry_count = " + item.errorCode;
		commandStr += ", progress = " + item.uploadedSize;
		commandStr += ", updownloadtype = " + item.slot;
		commandStr += ", file_date = " + item.getTime();

		// Key order is checksum, md5, then path, name, fileId and insertDate together, then path
		// and name alone; every branch except the fileId one ignores insertDate and so updates all
		// rows sharing that key.
		if (!TextUtils.isEmpty(item.checksum)) {
			commandStr += " where ";
			commandStr += "datatag =?";

			database.execSQL(commandStr, new String[]{StringUtils.encode(item.checksum)});
		}
		else if (!TextUtils.isEmpty(item.md5)) {
			commandStr += " where ";
			commandStr += "doctype =?";

			database.execSQL(commandStr, new String[]{StringUtils.encode(item.md5)});
		}
		else if (!TextUtils.isEmpty(item.fileId)) {
			commandStr += " where ";
			commandStr += "file_path =? AND ";
			commandStr += "file_name =? AND ";
			commandStr += "file_id =? AND ";
			commandStr += "insertDate =?";

			database.execSQL(commandStr, new String[]{StringUtils.encode(item.folderPath), StringUtils.encode(item.fileName), item.fileId, item.serial + ""});
		}
		else {
			commandStr += " where ";
			commandStr += "file_path =? AND ";
			commandStr += "file_name =?";

			database.execSQL(commandStr, new String[]{StringUtils.encode(item.folderPath), StringUtils.encode(item.fileName)});
		}

	}

	/**
	 * Uses the same filter as getDownloadingFiles but only counts the rows via the cursor instead
	 * of building items.
	 */
	public int getDownloadingFileCount() {
		int count = 0;

		String commandStr = "SELECT * FROM downloadfileinfos WHERE ";
		commandStr += "status!=0";
		commandStr += " AND ";
		commandStr += "status!=20000";

		Logger2.debug("getAllDownloadingFilesCnt Query : " + commandStr);

		DownloadCursor filecursor = (DownloadCursor)database.rawQueryWithFactory(new DownloadCursorFactory(), commandStr, null, null);
		count = filecursor.getCount();

		if (filecursor != null) {
			filecursor.close();
		}

		return count;
	}

	/**
	 * Returns every row with no status filter, oldest insertDate first.
	 */
	public ArrayList<UploadItem> getSyncFiles() {
		ArrayList<UploadItem> fileList = new ArrayList<UploadItem>();

		String commandStr = "SELECT * FROM downloadfileinfos ";
		commandStr += " ORDER BY insertDate ASC";

		Logger2.debug("getSyncFileList Query : " + commandStr);

		Cursor filecursor = database.rawQueryWithFactory(new DownloadCursorFactory(), commandStr, null, null);

		if (filecursor.moveToFirst()) {
			do {
				UploadItem item = new UploadItem();

				item.serverNo = filecursor.getInt(filecursor.getColumnIndex("_id"));
				item.paused = filecursor.getInt(filecursor.getColumnIndex("isfolder")) == 1 ? true : false;
				item.md5 = StringUtils.decode(filecursor.getString(filecursor.getColumnIndex("doctype")));
				item.checksum = StringUtils.decode(filecursor.getString(filecursor.getColumnIndex("datatag")));
				item.state = filecursor.getInt(filecursor.getColumnIndex("file_type"));
				item.folderPath = StringUtils.decode(filecursor.getString(filecursor.getColumnIndex("file_path")));
				item.fileName = StringUtils.decode(filecursor.getString(filecursor.getColumnIndex("file_name")));
				item.fileSize = filecursor.getLong(filecursor.getColumnIndex("file_size"));
				item.uploadedSize = filecursor.getLong(filecursor.getColumnIndex("progress"));
				item.fileId = filecursor.getString(filecursor.getColumnIndex("file_id"));
				item.setTime(filecursor.getLong(filecursor.getColumnIndex("file_date")));
				item.serial = filecursor.getLong(filecursor.getColumnIndex("insertDate"));

				item.retryCount = filecursor.getInt(filecursor.getColumnIndex("status"));
				item.errorCode = filecursor.getInt(filecursor.getColumnIndex("retry_count"));
				item.slot = filecursor.getInt(filecursor.getColumnIndex("updownloadtype"));

				fileList.add(item);
			} while (filecursor.moveToNext());
		}

		if (filecursor != null) {
			filecursor.close();
		}

		return fileList;
	}

	/**
	 * Narrower than getDownloadingFiles: it also drops status 3 and rows whose retry_count has
	 * reached 5, and returns the rest oldest insertDate first.
	 */
	public ArrayList<UploadItem> getRetryableFiles() {
		ArrayList<UploadItem> fileList = new ArrayList<UploadItem>();

		String commandStr = "SELECT * FROM downloadfileinfos WHERE ";
		commandStr += "status!=0";
		commandStr += " AND ";
		commandStr += "status!=3";
		commandStr += " AND ";
		commandStr += "status!=20000";
		commandStr += " AND ";
		commandStr += "retry_count < 5";

		commandStr += " ORDER BY ";
		commandStr += "insertDate ASC";

		Logger2.debug("getSyncFileList Query : " + commandStr);

		DownloadCursor filecursor = (DownloadCursor)database.rawQueryWithFactory(new DownloadCursorFactory(), commandStr, null, null);

		if (filecursor.moveToFirst()) {
			do {
				UploadItem item = new UploadItem();

				item.serverNo = filecursor.getInt(filecursor.getColumnIndex("_id"));
				item.paused = filecursor.getInt(filecursor.getColumnIndex("isfolder")) == 1 ? true : false;
				item.md5 = StringUtils.decode(filecursor.getString(filecursor.getColumnIndex("doctype")));
				item.checksum = StringUtils.decode(filecursor.getString(filecursor.getColumnIndex("datatag")));
				item.state = filecursor.getInt(filecursor.getColumnIndex("file_type"));
				item.folderPath = StringUtils.decode(filecursor.getString(filecursor.getColumnIndex("file_path")));
				item.fileName = StringUtils.decode(filecursor.getString(filecursor.getColumnIndex("file_name")));
				item.fileSize = filecursor.getLong(filecursor.getColumnIndex("file_size"));
				item.uploadedSize = filecursor.getLong(filecursor.getColumnIndex("progress"));
				item.fileId = filecursor.getString(filecursor.getColumnIndex("file_id"));
				item.setTime(filecursor.getLong(filecursor.getColumnIndex("file_date")));
				item.serial = filecursor.getLong(filecursor.getColumnIndex("insertDate"));
				item.retryCount = filecursor.getInt(filecursor.getColumnIndex("status"));
				item.errorCode = filecursor.getInt(filecursor.getColumnIndex("retry_count"));
				item.slot = filecursor.getInt(filecursor.getColumnIndex("updownloadtype"));

				fileList.add(item);
			} while (filecursor.moveToNext());
		}

		if (filecursor != null) {
			filecursor.close();
		}

		return fileList;
	}
}
