/*
 * Runs on the UI thread once a file is confirmed gone: it drops the file's row from the shared
 * adapter, adds one to the owning task's deleted count, and refreshes the progress display from
 * that count.
 */
package com.eltarix.widgets.uucloud.activity.filebox;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

class DeleteItemRunnable implements Runnable {

    final DeleteTask task;

    private final FileInfo file;

    DeleteItemRunnable(DeleteTask parent, FileInfo info) {
        task = parent;
        file = info;
    }

    @Override
    public void run() {

        task.activity.adapter.removeItem(file);
        task.deletedCount++;
        task.activity.showLoading(true, task.files.size(), task.deletedCount);

    }

}
