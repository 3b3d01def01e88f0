/*
 * Keeps the upload queue in the per-user table created by UploadDatabaseHelper and converts
 * between UploadItem objects and rows. Constructing the object opens the database, and every other
 * method works through the shared database field, so none of them may run after close until open
 * is called again. Text fields go through StringUtils.encode on write and decode on read, and
 * lookups encode their arguments the same way so equality matches compare like with like. saveFile
 * chooses between insert and update by asking isFileExist, and updateFileInfo advances the error
 * counter that getPendingFiles uses to stop returning an item.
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

public class UploadFileDatabase {
    private UploadDatabaseHelper dbHelper;
    /**
     * Set by open and cleared by close; all queries and writes go through it.
     */
    private SQLiteDatabase database;

    public UploadFileDatabase(Context context) {
        open(context);
    }

    /**
     * Writes one new row without starting a transaction, so saveFile wraps the call in one.
     * Columns are filled from fields under other names: isfolder holds paused as 1 or 0, status
     * holds retryCount, retry_count holds errorCode, insertDate holds serial, parent_id holds
     * contentHash, media_id holds modifiedTime and updownloadtype holds slot; the read methods map
     * them back the same way.
     */
    private synchronized void insertFile(UploadItem uploadItem) {
        Logger2.logValues(new Object[]{"insertFile : " + uploadItem});

        ContentValues contentvalues = new ContentValues();
        contentvalues.put("file_path", StringUtils.encode(uploadItem.folderPath));
        contentvalues.put("file_id", uploadItem.fileId);
        contentvalues.put("parent_id", uploadItem.contentHash);
        contentvalues.put("media_id", uploadItem.modifiedTime);
        contentvalues.put("file_name", StringUtils.encode(uploadItem.fileName));
        contentvalues.put("file_size", uploadItem.fileSize);
        contentvalues.put("progress", uploadItem.uploadedSize);
        contentvalues.put("file_date", uploadItem.getTime());
        contentvalues.put("insertDate", uploadItem.serial);
        contentvalues.put("file_type", uploadItem.state);
        contentvalues.put("isfolder", uploadItem.paused ? 1 : 0);
        contentvalues.put("doctype", StringUtils.encode(uploadItem.md5));
        contentvalues.put("datatag", StringUtils.encode(uploadItem.checksum));
        contentvalues.put("status", uploadItem.retryCount);
        contentvalues.put("retry_count", uploadItem.errorCode);
        contentvalues.put("updownloadtype", uploadItem.slot);
        database.insert("uploadfileinfos", null, contentvalues);
    }

    /**
     * Builds a new helper and asks it for a writable database, which first runs onCreate or
     * onUpgrade when needed; returns this so calls can be chained.
     */
    public UploadFileDatabase open(Context context) {
        Logger2.logValues(new Object[]{"context = " + context});
        dbHelper = new UploadDatabaseHelper(this, context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Afterwards database is null, so any other method throws until open runs again.
     */
    public void close() {
        database.close();
        database = null;
    }

    /**
     * Picks the most specific key present: checksum (stored in datatag), else md5 (stored in
     * doctype), else folder path plus file name, each combined with serial in insertDate. Example:
     * an item with an empty checksum and md5 "a1" deletes the rows whose doctype equals the
     * encoded "a1" and whose insertDate equals its serial.
     */
    public synchronized void deleteFile(UploadItem uploadItem) {
        Logger2.logValues(new Object[]{"delete item : " + uploadItem});

        try {
            database.beginTransaction();
            if (!TextUtils.isEmpty(uploadItem.checksum)) {
                database.delete("uploadfileinfos",
                        "datatag=? AND insertDate=?",
                        new String[] { StringUtils.encode(uploadItem.checksum), uploadItem.serial + "" });
            } else if (!TextUtils.isEmpty(uploadItem.md5)) {
                database.delete("uploadfileinfos",
                        "doctype=? AND insertDate=?",
                        new String[] { StringUtils.encode(uploadItem.md5), uploadItem.serial + "" });
            } else {
                database.delete("uploadfileinfos", "file_path=? AND file_name=? AND insertDate=?", new String[] {
                        StringUtils.encode(uploadItem.folderPath), StringUtils.encode(uploadItem.fileName), uploadItem.serial + ""
                });
            }
            database.setTransactionSuccessful();
        } catch (SQLException sqlexception) {
            Logger2.logMessage("deleteFile SQLException Error");
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes only the rows whose status column, which holds retryCount, is 0; deleteFinishedFiles
     * removes the complement, so calling both empties the table.
     */
    public synchronized void deleteAllFiles() {
        try {
            database.beginTransaction();
            database.delete("uploadfileinfos", "status=?", new String[] { "0" });
            database.setTransactionSuccessful();
        } catch (SQLException sqlexception) {
            Logger2.logMessage("deleteFileAll SQLException Error");
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Upsert keyed on path, name, content hash and serial. Any exception from the lookup or update
     * is logged but not rethrown, so the caller is not told of a failed save.
     */
    public synchronized void saveFile(UploadItem uploadItem) {
        try {
            if (isFileExist(uploadItem)) {
                updateFileInfo(uploadItem);
            } else {
                // saveFile and insertFile share the instance lock, so no other synchronized method
                // of this object runs between the existence check and this insert.
                try {
                    database.beginTransaction();
                    insertFile(uploadItem);
                    database.setTransactionSuccessful();
                } catch(SQLException sqlexception) {
                    Logger2.logMessage("insertFile SQLException Error");
                } finally {
                    database.endTransaction();
                }
            }
        } catch (Exception e) {
            // failures of the lookup or the update are logged
            Logger2.logException(e);
            Logger2.logMessage("saveFile Error");
        }
    }

    /**
     * Removes every row whose status is not 0, the exact opposite set of deleteAllFiles.
     */
    public synchronized void deleteFinishedFiles() {
        try {
            database.beginTransaction();
            database.delete("uploadfileinfos", "status!=?", new String[] { "0" });
            database.setTransactionSuccessful();
        } catch (SQLException sqlexception) {
            Logger2.logMessage("deleteFileAll SQLException Error");
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Counts rows matching folder path, file name, contentHash (parent_id) and serial
     * (insertDate), the same four columns updateFileInfo matches in its WHERE clause, so saveFile
     * updates exactly the rows this check found.
     */
    public boolean isFileExist(UploadItem uploadItem) {
        boolean bExist = false;
        Cursor cursor = null;
        int nCount = 0;
        try {
            database.beginTransaction();
            cursor = database.rawQuery("select count(*) from uploadfileinfos where file_path=? AND file_name=? AND parent_id=? AND insertDate=?",
                    new String[]{StringUtils.encode(uploadItem.folderPath), StringUtils.encode(uploadItem.fileName),
                            uploadItem.contentHash, "" + uploadItem.serial});
            database.setTransactionSuccessful();
            // count(*) returns a single row, so nCount becomes the number of matching rows and any
            // count above zero means the item exists.
            cursor.moveToFirst();
            nCount = 0;
            if (cursor.getCount() > 0) {
                nCount = cursor.getInt(0);
            }
            if (nCount > 0) {
                bExist = true;
            } else {
                bExist = false;
            }
            Logger2.logValues(new Object[]{"nCount = " + nCount});
            cursor.close();
        }
        catch (SQLException e) {
            Logger2.logException(e);
            Logger2.logDetails(new Object[] {"exist SQLException Error"});
        } finally {
            database.endTransaction();
        }

        Logger2.logDetails(new Object[] {"bExist = " + bExist});
        return bExist;
    }

    /**
     * Counts rows whose status is neither 0 nor 20000 by loading them and taking the cursor's row
     * count; the values are fixed in the SQL, so no bind arguments are needed.
     */
    public int getUploadingFileCount() {
        String s = "SELECT * FROM uploadfileinfos WHERE ";
        s = s + "status!=0";
        s = s + " AND ";
        s = s + "status!=20000";
        Logger2.logMessage("getAllUploadingFilesCnt Query : " + s);
        UploadCursor uploadcursor = (UploadCursor)database.rawQueryWithFactory(new UploadCursorFactory(), s, null, null);
        int i = uploadcursor.getCount();
        if(uploadcursor != null) uploadcursor.close();
        return i;
    }

    /**
     * Only retryCount values other than 0, 1, 3 and 4 advance errorCode, and the new value is both
     * written and left on the passed item. Example: an item with retryCount 2 and errorCode 4 is
     * stored with retry_count 5, after which getPendingFiles no longer returns it.
     */
    public void updateFileInfo(UploadItem uploadItem) {
        if(uploadItem.retryCount != 0 && uploadItem.retryCount != 1 && uploadItem.retryCount != 3 && uploadItem.retryCount != 4) {
            uploadItem.errorCode++;
        }
        // Numeric fields are concatenated into the SQL, while the text values are bound in order:
        // fileId, then the encoded path and name, then contentHash. Only status, retry_count,
        // updownloadtype, file_id and file_date change; size, progress and the other columns keep
        // their inserted values.
        String s = "UPDATE uploadfileinfos SET ";
        s = s + "status = " + uploadItem.retryCount;
        s = s + ", retry_count = " + uploadItem.errorCode;
        s = s + ", updownloadtype = " + uploadItem.slot;
        s = s + ", file_id = ?";
        s = s + ", file_date = " + uploadItem.getTime();
        s = s + " where ";
        s = s + "file_path = ?";
        s = s + " AND ";
        s = s + "file_name = ?";
        s = s + " AND ";
        s = s + "parent_id = ?";
        s = s + " AND ";
        s = s + "insertDate=" + uploadItem.serial;
        Logger2.logMessage("updateFileInfo Update : " + s);
        // A failing execSQL throws SQLException, which is not caught here; when called from
        // saveFile it is logged there.
        database.execSQL(s, new Object[] {
                String.valueOf(uploadItem.fileId),
                String.valueOf(StringUtils.encode(uploadItem.folderPath)),
                String.valueOf(StringUtils.encode(uploadItem.fileName)),
                String.valueOf(uploadItem.contentHash)
        });
    }

    public ArrayList<UploadItem> getAllFiles() {
        ArrayList<UploadItem> uploadItems = new ArrayList<>();
        String s = "SELECT * FROM uploadfileinfos ";
        s += " ORDER BY insertDate ASC";
        Logger2.logMessage("getSyncFileList Query : " + s);
        Cursor uploadcursor = database.rawQueryWithFactory(new UploadCursorFactory(), s, null, null);
        // moveToFirst returns false on an empty table, so an empty list is returned.
        if(uploadcursor.moveToFirst()) {
            do {
                UploadItem uploadItem = new UploadItem();
                uploadItem.serverNo = uploadcursor.getInt(uploadcursor.getColumnIndex("_id"));
                // isfolder was written as 1 or 0 from paused, so only 1 reads back as true.
                uploadItem.paused = uploadcursor.getInt(uploadcursor.getColumnIndex("isfolder")) == 1;
                uploadItem.md5 = StringUtils.decode(uploadcursor.getString(uploadcursor.getColumnIndex("doctype")));
                uploadItem.checksum = StringUtils.decode(uploadcursor.getString(uploadcursor.getColumnIndex("datatag")));
                uploadItem.state = uploadcursor.getInt(uploadcursor.getColumnIndex("file_type"));
                uploadItem.folderPath = StringUtils.decode(uploadcursor.getString(uploadcursor.getColumnIndex("file_path")));
                uploadItem.fileName = StringUtils.decode(uploadcursor.getString(uploadcursor.getColumnIndex("file_name")));
                uploadItem.fileSize = uploadcursor.getLong(uploadcursor.getColumnIndex("file_size"));
                uploadItem.uploadedSize = uploadcursor.getLong(uploadcursor.getColumnIndex("progress"));
                uploadItem.fileId = uploadcursor.getString(uploadcursor.getColumnIndex("file_id"));
                uploadItem.modifiedTime = uploadcursor.getLong(uploadcursor.getColumnIndex("media_id"));
                uploadItem.setTime(uploadcursor.getLong(uploadcursor.getColumnIndex("file_date")));
                uploadItem.serial = uploadcursor.getLong(uploadcursor.getColumnIndex("insertDate"));
                uploadItem.retryCount = uploadcursor.getInt(uploadcursor.getColumnIndex("status"));
                uploadItem.errorCode = uploadcursor.getInt(uploadcursor.getColumnIndex("retry_count"));
                uploadItem.contentHash = uploadcursor.getString(uploadcursor.getColumnIndex("parent_id"));
                uploadItem.slot = uploadcursor.getInt(uploadcursor.getColumnIndex("updownloadtype"));
                uploadItems.add(uploadItem);
            } while(uploadcursor.moveToNext());
        }
        if(uploadcursor != null) uploadcursor.close();
        return uploadItems;
    }

    /**
     * Returns rows still to be processed, oldest serial first: status (retryCount) other than 0, 3
     * and 20000, and retry_count (errorCode) below 5. Example: a row with status 2 and retry_count
     * 4 is returned; the same row with status 3 is not.
     */
    public ArrayList<UploadItem> getPendingFiles() {
        ArrayList<UploadItem> uploadItems = new ArrayList<>();
        String s = "SELECT * FROM uploadfileinfos WHERE ";
        s = s + "status!=0";
        s = s + " AND ";
        s = s + "status!=3";
        s = s + " AND ";
        s = s + "status!=20000";
        s = s + " AND ";
        s = s + "retry_count < 5";
        s = s + " ORDER BY insertDate ASC";
        Logger2.logMessage("getSyncFileList Query : " + s);
        UploadCursor uploadcursor = (UploadCursor)database.rawQueryWithFactory(new UploadCursorFactory(), s, null, null);
        if(uploadcursor.moveToFirst()) {
            do {
                // Same mapping as getAllFiles, except that media_id is not read, so modifiedTime
                // keeps whatever value a new UploadItem starts with.
                UploadItem uploadItem = new UploadItem();
                uploadItem.serverNo = uploadcursor.getInt(uploadcursor.getColumnIndex("_id"));
                uploadItem.paused = uploadcursor.getInt(uploadcursor.getColumnIndex("isfolder")) == 1;
                uploadItem.md5 = StringUtils.decode(uploadcursor.getString(uploadcursor.getColumnIndex("doctype")));
                uploadItem.checksum = StringUtils.decode(uploadcursor.getString(uploadcursor.getColumnIndex("datatag")));
                uploadItem.state = uploadcursor.getInt(uploadcursor.getColumnIndex("file_type"));
                uploadItem.folderPath = StringUtils.decode(uploadcursor.getString(uploadcursor.getColumnIndex("file_path")));
                uploadItem.fileName = StringUtils.decode(uploadcursor.getString(uploadcursor.getColumnIndex("file_name")));
                uploadItem.fileSize = uploadcursor.getLong(uploadcursor.getColumnIndex("file_size"));
                uploadItem.uploadedSize = uploadcursor.getLong(uploadcursor.getColumnIndex("progress"));
                uploadItem.fileId = uploadcursor.getString(uploadcursor.getColumnIndex("file_id"));
                uploadItem.contentHash = uploadcursor.getString(uploadcursor.getColumnIndex("parent_id"));
                uploadItem.setTime(uploadcursor.getLong(uploadcursor.getColumnIndex("file_date")));
                uploadItem.serial = uploadcursor.getLong(uploadcursor.getColumnIndex("insertDate"));
                uploadItem.retryCount = uploadcursor.getInt(uploadcursor.getColumnIndex("status"));
                uploadItem.errorCode = uploadcursor.getInt(uploadcursor.getColumnIndex("retry_count"));
                uploadItem.slot = uploadcursor.getInt(uploadcursor.getColumnIndex("updownloadtype"));
                uploadItems.add(uploadItem);
            } while(uploadcursor.moveToNext());
        }
        if(uploadcursor != null) uploadcursor.close();
        return uploadItems;
    }
}
