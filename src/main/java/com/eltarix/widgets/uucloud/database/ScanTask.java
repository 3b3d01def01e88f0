/*
 * AsyncTask that runs AutoUploadManager.insertNewFiles on a background thread, then notifies the
 * optional ScanCallback from onPostExecute on the main thread. doInBackground and onPostExecute
 * only hand off to scanInBackground and notifyFinished.
 */
package com.eltarix.widgets.uucloud.database;

import android.os.AsyncTask;

import com.eltarix.widgets.uucloud.util.Logger2;

class ScanTask extends AsyncTask<Void, Void, Void> {
    final AutoUploadManager manager;
    ScanCallback callback;

    public ScanTask(AutoUploadManager manager, ScanCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    protected Void scanInBackground(Void... params) {
        manager.insertNewFiles();
        return null;
    }

    protected void notifyFinished(Void result) {
        // The callback may be null, in which case only the log line is written.
        if (callback != null) {
            callback.onScanFinished();
        }
        Logger2.log("onDBInsertFinished");
    }

    @Override
    protected Void doInBackground(Void... params) {
        return scanInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        notifyFinished(result);
    }
}
