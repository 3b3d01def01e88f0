/*
 * Starts album uploads through a bound upload service. If no service is running, the items are
 * queued in pendingItems and a new ServiceConnector is restarted; AlbumUploadHandler sends that
 * queue once the service registers the client. If a service is already running, the items go
 * straight to it and the start toast appears at once. stop disconnects and drops the connector, so
 * the next call creates a fresh one.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.Context;

import com.eltarix.widgets.uucloud.LoadingToastView;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.ServiceConnector;
import com.eltarix.widgets.uucloud.service.UploadAlbumService;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

public class AlbumUploadManager {
    AlbumUploadCallback callback;
    ArrayList<UploadItem> pendingItems = new ArrayList<>();
    LoadingToastView toaster;
    ServiceConnector uploadService;

    public void startUpload(Context context, LoadingToastView toaster, AlbumUploadCallback callback, ArrayList<UploadItem> checked) {
        Logger2.debug("checked size = " + (checked != null ? String.valueOf(checked.size()) : "null"));
        this.toaster = toaster;
        this.callback = callback;
        this.pendingItems.clear();
        // A null or empty selection does nothing beyond storing the toaster and callback and
        // clearing the queue.
        if (checked != null && checked.size() > 0) {
            if (this.uploadService == null || !this.uploadService.isServiceRunning()) {
                this.pendingItems.addAll(checked);
                this.uploadService = new ServiceConnector<>(context, UploadAlbumService.class, new AlbumUploadHandler(this));
                this.uploadService.restart();
                return;
            }
            Logger2.debug("m_uploadService.isRunning()");
            this.uploadService.sendData(9998, checked);
            toaster.showToast(R.string.ALBUM_UPLOAD_START);
        }
    }

    public void stop() {
        if (this.uploadService != null) {
            this.uploadService.disconnect();
        }
        this.uploadService = null;
    }
}
