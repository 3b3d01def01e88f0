/*
 * Handles messages from the upload service for one UploadManager. On 9992, which it logs as the
 * client registration, it sends a clone of the queued items with code 9998. It then disconnects
 * and drops the connector, clears the queue, shows the start toast and notifies the optional
 * listener.
 */
package com.eltarix.widgets.uucloud.common;

import android.os.Handler;
import android.os.Message;

import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.io.Serializable;

class UploadHandler extends Handler {
    final UploadManager manager;

    UploadHandler(UploadManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 9992:
                Logger2.debug("UploadService.MSG_REGISTERED_CLIENT");
                if (this.manager.pendingItems != null) {
                    this.manager.uploadService.sendData(9998, (Serializable) this.manager.pendingItems.clone());
                }
                // Unlike AlbumUploadHandler, this handler releases the connection right after
                // handing over the items, so the next upload binds afresh.
                this.manager.uploadService.disconnect();
                this.manager.uploadService = null;
                this.manager.pendingItems.clear();
                this.manager.toaster.showToast(R.string.UPLOAD_START);
                if (this.manager.callback != null) {
                    this.manager.callback.onUploadStarted();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
