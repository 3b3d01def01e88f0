package com.eltarix.widgets.uucloud.service;

import android.database.ContentObserver;

import com.eltarix.widgets.uucloud.database.AutoUploadManager;

/**
 * Watches one media content URI: new media under it is put into the auto upload table, and the
 * service is then told to load it.
 */
class MediaObserverHolder {

    final String path;
    final ContentObserver observer;

    MediaObserverHolder(final AutoUploadService service, final String path) {
        this.path = path;
        // With no Handler, onChange runs on the thread that delivers the change, not the main
        // thread.
        this.observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                // A fresh manager per change; flushNewFiles runs even when nothing was added.
                AutoUploadManager manager = new AutoUploadManager(service);
                boolean added = manager.scanNewFile2(path);
                manager.flushNewFiles();
                if (added) {
                    // Several changes in a row load the table once.
                    service.helper.removeMessages(0);
                    service.helper.sendEmptyMessageDelayed(0, 1000);
                }
            }
        };
    }
}
