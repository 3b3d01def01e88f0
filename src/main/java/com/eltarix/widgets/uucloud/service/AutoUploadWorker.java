package com.eltarix.widgets.uucloud.service;

import com.eltarix.widgets.uucloud.database.AutoUploadManager2;

/**
 * Queues the waiting rows of the auto upload table that are not queued yet.
 */
class AutoUploadWorker implements Runnable {

    final AutoUploadService service;

    AutoUploadWorker(AutoUploadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        AutoUploadManager2 manager = service.uploadManager;
        // With no manager there is nothing to load, so the run does nothing.
        if (manager == null) {
            return;
        }
        for (UploadItem item : manager.getPendingFiles()) {
            // Items already queued are skipped by equals, so repeated runs do not queue a row
            // twice.
            if (!service.uploadList.contains(item)) {
                service.addUploadItem(-1, item);
            }
        }
    }
}
