/*
 * No-op transfer callback used by FileOpener.openDocument: each hook does nothing, and queryStatus
 * always returns 0.
 */
package com.eltarix.widgets.uucloud.common;

import com.eltarix.widgets.uucloud.network.ServiceCallback;
import com.eltarix.widgets.uucloud.service.UploadItem;

class NullTransferListener implements ServiceCallback {
    @Override
    public void updateStatus(UploadItem item, int status) {
    }

    @Override
    public int queryStatus(UploadItem item) {
        return 0;
    }

    @Override
    public void onFinished(UploadItem item) {
    }
}
