/*
 * Background task that, on AsyncTask's worker thread, creates a .nomedia entry with mkdir in the
 * office directory if none exists yet. It then has the launcher delete old files from the temp
 * directory.
 */
package com.eltarix.widgets.uucloud;

import android.os.AsyncTask;

import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.io.File;

class TempFileCleanupTask extends AsyncTask<Void, Void, Void> {
    final LauncherActivity activity;

    TempFileCleanupTask(final LauncherActivity a) { this.activity = a; }

    @Override
    protected Void doInBackground(final Void... params) {
        File nomediaFile = new File(CloudPaths.getOfficeDir() + "/.nomedia");
        Logger2.debug("nomediaFile = " + nomediaFile);
        if (!nomediaFile.exists()) {
            nomediaFile.mkdir();
        }
        activity.deleteOldFiles(CloudPaths.getTmpDir());
        Logger2.verbose("Delete complete temp file");
        return null;
    }
}
