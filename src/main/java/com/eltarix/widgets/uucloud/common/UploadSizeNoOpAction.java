package com.eltarix.widgets.uucloud.common;

/**
 * Callback for the large-file warning; invoke does nothing, so no upload follows.
 */
class UploadSizeNoOpAction implements ActionCallback {
    final UploadManager manager;

    UploadSizeNoOpAction(UploadManager manager) {
        this.manager = manager;
    }

    @Override
    public void invoke() {
    }
}
