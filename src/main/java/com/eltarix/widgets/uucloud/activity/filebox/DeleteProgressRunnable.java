/*
 * Shows progress before a deletion finishes, using deletedCount + 1 to name the item being worked
 * on; posted before any file is deleted, it reads 1 of 5 for five files.
 */
package com.eltarix.widgets.uucloud.activity.filebox;

class DeleteProgressRunnable implements Runnable {

    final DeleteTask task;

    DeleteProgressRunnable(DeleteTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        task.activity.showLoading(true, task.files.size(), task.deletedCount + 1);

    }

}
