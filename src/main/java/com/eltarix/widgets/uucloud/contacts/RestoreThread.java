/*
 * Runs one contacts restore on its own thread, reaching ContactsRestore through the RestoreStarter
 * and ContactsAskListener chain. If the backup file exists, it opens and reads it, wipes existing
 * raw contacts when the mode is 0, and imports the rows. It then always closes the database and
 * reports exactly one result code.
 */
package com.eltarix.widgets.uucloud.contacts;

import android.database.Cursor;

import java.io.File;

class RestoreThread extends Thread {
    final RestoreStarter parent;
    private final int mode;

    RestoreThread(RestoreStarter parent, int mode) {
        this.parent = parent;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Starts at -1, so a missing file, a null database or cursor, or any exception reports an
        // error.
        int contactResult = -1;
        String dbPath = parent.parent.parent.dbPath;
        File vcf = new File(dbPath);
        if (vcf.exists()) {

            Cursor cursor = null;

            try {
                parent.parent.parent.openDatabase(dbPath);
                if (parent.parent.parent.database != null) {
                    cursor = parent.parent.parent.queryContacts(dbPath);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            boolean clean = mode == 0;
                            if (clean) {
                                parent.parent.parent.deleteRawContacts();
                            }
                            contactResult = parent.parent.parent.importCursor(cursor, mode);
                        } else {
                            // An empty contact table reports 0, nothing to restore, and the device
                            // contacts are left untouched.
                            contactResult = 0;
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
        parent.parent.parent.closeDatabase();
        // The listener runs on this worker thread, not on the UI thread.
        parent.parent.parent.resultListener.onResult(contactResult);
    }
}
