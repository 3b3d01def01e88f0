/*
 * Notified when a new-media scan finishes, or right away by startAutoUpload when no login is
 * saved.
 */
package com.eltarix.widgets.uucloud.database;

public interface ScanCallback {
    void onScanFinished();
}
