package com.eltarix.widgets.uucloud.common;

/**
 * Confirm action for the mobile-data warning; invoke does nothing, so confirming starts no upload.
 */
class UploadNetworkNoOpAction implements ActionCallback {
    final UploadManager manager;

    UploadNetworkNoOpAction(UploadManager manager) {
        this.manager = manager;
    }

    @Override
    public void invoke() {
    }
}
