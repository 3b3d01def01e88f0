/*
 * Handles messages from the album upload service for one AlbumUploadManager and moves it through
 * its lifecycle. On 9992, which it logs as the client registration, it sends the queued items with
 * code 9998, clears the queue and shows the start toast. On 10009 it shows the end toast and stops
 * the manager.
 */
package com.eltarix.widgets.uucloud.common;

import android.os.Handler;
import android.os.Message;

import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.io.Serializable;

class AlbumUploadHandler extends Handler {
    final AlbumUploadManager manager;

    AlbumUploadHandler(AlbumUploadManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 9992:
                Logger2.debug("UploadService.MSG_REGISTERED_CLIENT");
                if (this.manager.pendingItems != null) {
                    // A clone is sent, so clearing pendingItems on the next line cannot empty the
                    // list handed to the service.
                    this.manager.uploadService.sendData(9998, (Serializable) this.manager.pendingItems.clone());
                }
                this.manager.pendingItems.clear();
                this.manager.toaster.showToast(R.string.ALBUM_UPLOAD_START);
                break;
            case 10009:
                this.manager.toaster.showToast(R.string.ALBUM_UPLOAD_END);
                this.manager.stop();
                break;
        }
    }
}
