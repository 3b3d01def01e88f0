/*
 * Restores contacts from a local SQLite backup file into the device contacts provider.
 * showRestoreDialog starts the flow and the helper callbacks hand it to RestoreThread. That thread
 * calls openDatabase, queryContacts, deleteRawContacts when the mode is 0, importCursor and
 * closeDatabase, in that order. The database and resultListener fields are shared with those
 * package classes. importCursor depends on rows being sorted by lookup key, so that rows next to
 * each other with the same key become one raw contact written in one batch.
 */
package com.eltarix.widgets.uucloud.contacts;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;

import java.util.ArrayList;

public class ContactsRestore {

    /**
     * Prefixes checked with a case-sensitive startsWith against the backup file's name in
     * isIosName.
     */
    public static final String[] IOS_NAMES = {"iPhone", "iPad", "iPod"};
    /**
     * Path of the SQLite backup that RestoreThread checks for and opens.
     */
    String dbPath;
    /**
     * Set by openDatabase and released by closeDatabase; queryContacts reads from it.
     */
    SQLiteDatabase database;
    Activity activity;
    int count = 0;
    /**
     * Callers in the restore flow call this with no null check, so it must be set with
     * setResultListener before any dialog button or thread result fires.
     */
    RestoreResultListener resultListener;
    private FileInfo fileInfo;

    public ContactsRestore(Activity activity, FileInfo fileInfo, String dbPath) {
        this.activity = activity;
        this.fileInfo = fileInfo;
        this.dbPath = dbPath;
    }

    /**
     * @return 1: 성공 -1: 실패
     */
    int importCursor(final Cursor cursor, final int type) {
        // Type 0 skips the duplicate checks; in that mode RestoreThread has already deleted the
        // existing raw contacts, so duplicates cannot arise.
        boolean bMerge = type == 0;

        int result = -1;
        // An empty cursor leaves the result at -1, so the method reports failure.
        if (cursor.moveToFirst()) {
            try {
                ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

                // Each pass of this loop starts on the first row of one contact group, and that
                // row decides whether the whole group is saved.
                do {
                    String name = cursor.getString(cursor
                            .getColumnIndexOrThrow("display_name"));
                    String mimetype = cursor.getString(cursor
                            .getColumnIndexOrThrow("mimetype"));
                    String data1 = cursor.getString(cursor
                            .getColumnIndexOrThrow("data1"));

                    // 전화번호가 같은 연락처가 이미 있다면 넣지마라
                    if (mimetype.equals(Phone.CONTENT_ITEM_TYPE)) {
                        // The number is normalized before the duplicate check because
                        // hasPhoneContact compares against stored numbers with their hyphens
                        // removed.
                        data1 = normalizePhone(data1);
                    }

                    boolean bSave = true;
                    // Only phone and email rows are checked for an existing contact with the same
                    // display name; rows of any other mimetype are always saved.
                    if (!bMerge) {
                        if (mimetype.equals(Phone.CONTENT_ITEM_TYPE))
                            bSave = !hasPhoneContact(name, data1);
                        else if (mimetype.equals(Email.CONTENT_ITEM_TYPE))
                            bSave = !hasEmailContact(name, data1);
                    }
                    if (bSave) {
                        // The list is cleared so each batch holds only this contact's operations;
                        // the back references to index 0 depend on the RawContacts insert coming
                        // first.
                        operationList.clear();

                        // A null account type and name create a raw contact that belongs to no
                        // sync account.
                        operationList
                                .add(ContentProviderOperation
                                        .newInsert(
                                                ContactsContract.RawContacts.CONTENT_URI)
                                        .withValue(
                                                RawContacts.ACCOUNT_TYPE, null)
                                        .withValue(
                                                RawContacts.ACCOUNT_NAME, null)
                                        .build());
                        // A back reference to operation 0 fills in the id the batch gives the new
                        // raw contact.
                        operationList.add(ContentProviderOperation.newInsert(
                                ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(
                                        ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                                        0)
                                .withValue(
                                        ContactsContract.Data.MIMETYPE,
                                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                                .withValue(
                                        ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                                .build());

                        // The cursor has not moved since the outer read, so this loop also stores
                        // the group's first row. It ends with the cursor on the group's last row,
                        // and the outer moveToNext then enters the next group.
                        do {
                            mimetype = cursor.getString(cursor
                                    .getColumnIndexOrThrow("mimetype"));
                            data1 = cursor.getString(cursor
                                    .getColumnIndexOrThrow("data1"));
                            if (mimetype
                                    .equals(Phone.CONTENT_ITEM_TYPE)) {
                                data1 = normalizePhone(data1);
                            }
                            String data2 = cursor.getString(cursor
                                    .getColumnIndexOrThrow("data2"));
                            String data3 = cursor.getString(cursor
                                    .getColumnIndexOrThrow("data3"));
                            // data2 carries the entry's type; when it is empty, the phone "other"
                            // type is written into DATA2 for every mimetype and data3 is dropped.
                            if (!TextUtils.isEmpty(data2)) {
                                operationList
                                        .add(ContentProviderOperation
                                                .newInsert(
                                                        ContactsContract.Data.CONTENT_URI)
                                                .withValueBackReference(
                                                        ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                                                        0)
                                                .withValue(
                                                        ContactsContract.Data.MIMETYPE,
                                                        mimetype)
                                                .withValue(
                                                        ContactsContract.CommonDataKinds.StructuredName.DATA1,
                                                        data1)
                                                .withValue(
                                                        ContactsContract.CommonDataKinds.StructuredName.DATA2,
                                                        data2)
                                                .withValue(
                                                        ContactsContract.CommonDataKinds.StructuredName.DATA3,
                                                        data3)
                                                .build());
                            } else {
                                operationList
                                        .add(ContentProviderOperation
                                                .newInsert(
                                                        ContactsContract.Data.CONTENT_URI)
                                                .withValueBackReference(
                                                        ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                                                        0)
                                                .withValue(
                                                        ContactsContract.Data.MIMETYPE,
                                                        mimetype)
                                                .withValue(
                                                        ContactsContract.CommonDataKinds.StructuredName.DATA1,
                                                        data1)
                                                .withValue(
                                                        ContactsContract.CommonDataKinds.StructuredName.DATA2,
                                                        Phone.TYPE_OTHER)
                                                .build());
                            }
                        } while (moveToNextSameContact(cursor));

                        // One batch is applied per contact. If any batch throws, control jumps to
                        // the catch with -1, but contacts already applied stay in the provider.
                        ContentResolver resolver = getResolver();

                        resolver.applyBatch(ContactsContract.AUTHORITY,
                                operationList);
                    }

                } while (cursor.moveToNext());

                operationList.clear();
                System.gc();
                // Success is marked with 0 here and turned into 1 at the return, so callers see 1
                // for success and -1 for failure.
                result = 0;
            } catch (Exception ex) {
                result = -1;
            }
        }

        // The cursor is closed on every path, so the caller must not use it after this call.
        if (cursor != null) {
            cursor.close();
        }

        return result > -1 ? 1 : result;
    }

    /**
     * Moves forward only while the next row has the same lookup key. With keys A, A, B: on row 0
     * it moves to row 1 and returns true. On row 1 it reads B, steps back to row 1 and returns
     * false, so the outer moveToNext lands on B. A null lookup throws, and importCursor's catch
     * turns that into -1.
     */
    private boolean moveToNextSameContact(Cursor cursor) {
        boolean bResult = false;
        String lookup = cursor.getString(cursor.getColumnIndexOrThrow("lookup"));
        if (cursor.moveToNext()) {
            String nextLookup = cursor.getString(cursor.getColumnIndexOrThrow("lookup"));
            if (lookup.equals(nextLookup))
                bResult = true;
            else
                cursor.moveToPrevious();
        }
        return bResult;
    }

    /**
     * A null name throws here; the check is case-sensitive.
     */
    private boolean isIosName(String name) {
        boolean is_ios = false;
        for (String check_name : IOS_NAMES) {
            if (name.startsWith(check_name)) {
                is_ios = true;
                break;
            }
        }
        return is_ios;
    }

    /**
     * Looks for a contact with the same display name whose number, with hyphens removed, equals
     * the given one. Any query error counts as not found, so the row is then saved.
     */
    private boolean hasPhoneContact(String name, String phone) {
        Cursor cursor = null;
        boolean bResult = false;
        try {
            ContentResolver resolver = getResolver();
            String column = "data1";
            cursor = resolver
                    .query(Phone.CONTENT_URI,
                            new String[]{column},
                            String.format("%s=? AND REPLACE(%s,'-','')=?",
                                    Phone.DISPLAY_NAME, column),
                            new String[]{name, phone}, null);
            if (cursor != null && cursor.moveToFirst()) {
                bResult = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndexOrThrow("data1")));
            }

        } catch (Exception e) {

        }
        if (cursor != null) {
            cursor.close();
        }
        return bResult;
    }

    /**
     * Any database already open is closed first. This throws if the file cannot be opened, and
     * RestoreThread catches that.
     */
    final void openDatabase(String dbPath) {
        closeDatabase();
        database = SQLiteDatabase.openDatabase(dbPath, null,
                SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /**
     * Unlike the phone check, the address is compared exactly as stored. Errors count as not
     * found.
     */
    private boolean hasEmailContact(String name, String email) {
        Cursor cursor = null;
        boolean bResult = false;
        try {
            ContentResolver resolver = getResolver();
            String column = "data1";
            cursor = resolver
                    .query(Email.CONTENT_URI,
                            new String[]{column},
                            Email.DISPLAY_NAME + "=? AND " + column + "=?",
                            new String[]{name, email}, null);
            if (cursor != null && cursor.moveToFirst()) {
                bResult = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndexOrThrow("data1")));
            }
        } catch (Exception e) {

        }
        if (cursor != null) {
            cursor.close();
        }
        return bResult;
    }

    private ContentResolver getResolver() {
        return activity.getContentResolver();
    }

    /**
     * Reads every row of the "contact" table ordered by lookup ascending, the order importCursor's
     * grouping needs. openDatabase must have been called first. Any error returns null, and the
     * cursor is returned before the transaction ends in finally.
     */
    final Cursor queryContacts(String dbPath) {
        try {
            Cursor serverCursor = null;
            database.beginTransaction();
            serverCursor = database.query("contact", null, null, null, null,
                    null, "lookup ASC");
            database.setTransactionSuccessful();
            return serverCursor;

        } catch (Exception ex) {
        } finally {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }
        return null;
    }

    /**
     * With no selection, this asks the provider to delete all raw contacts; the return value is
     * the number of rows deleted.
     */
    final int deleteRawContacts() {
        return getResolver().delete(RawContacts.CONTENT_URI, null, null);
    }

    /**
     * Example: "+82-10-1234-5678" becomes "+821012345678" after the hyphens go, then
     * "01012345678". Every "+82" in the string is replaced, not only a leading one.
     */
    private String normalizePhone(String phone) {
        phone = phone.replaceAll("-", "");
        return phone.replace("+82", "0");
    }

    /**
     * For backups that pass the name check, the index picked in the choice list becomes the
     * restore mode; index 0 wipes existing contacts before importing.
     */
    public void showRestoreDialog() {
        if (isIosName(fileInfo.getName())) {
            DialogUtils.showMessageRes(activity, R.string.CONTACTS_ACCESS_BLOCK);
        } else {
            DialogUtils.showChoiceRes(
                    activity,
                    R.string.CONTACTS_DOWNLOAD_ASK_TITLE,
                    R.array.CONTACTS_DOWNLOAD_ASKS,
                    new ContactsAskListener(this),
                    new RestoreDeclineAction(this));
        }
    }

    public void setResultListener(RestoreResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Safe to call when nothing was opened or it is already closed.
     */
    public void closeDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }
}
