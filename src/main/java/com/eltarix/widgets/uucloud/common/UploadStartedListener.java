package com.eltarix.widgets.uucloud.common;

/**
 * Called by UploadManager's code after the upload items are handed to the service.
 */
public interface UploadStartedListener {
    void onUploadStarted();
}
