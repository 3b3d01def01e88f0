/*
 * Reads and sets an UploadItem's integer status and reports when it is finished.
 */
package com.eltarix.widgets.uucloud.network;

import com.eltarix.widgets.uucloud.service.UploadItem;

public interface ServiceCallback {
    int queryStatus(UploadItem photo);
    void updateStatus(UploadItem photo, int status);
    void onFinished(UploadItem photo);
}
