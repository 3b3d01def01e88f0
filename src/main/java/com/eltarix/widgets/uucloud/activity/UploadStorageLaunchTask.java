/*
 * Removes the "upload_storage_key" cache entry and opens the up/down list on tab 1, closing any
 * activities above an existing instance of it in the task.
 */
package com.eltarix.widgets.uucloud.activity;

import android.content.Intent;

import com.eltarix.widgets.uucloud.UCloudApplication;
import com.eltarix.widgets.uucloud.activity.updownlist.UpDownListActivity;

class UploadStorageLaunchTask implements Runnable {

    final UCloudHomeActivity activity;

    @Override
    public void run() {
        UCloudApplication.removeCache("upload_storage_key");
        activity.startActivity((new Intent(activity, UpDownListActivity.class)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXTRA_TAB_TYPE", 1));
    }

    UploadStorageLaunchTask(UCloudHomeActivity homeactivity) {
        activity = homeactivity;
    }
}
