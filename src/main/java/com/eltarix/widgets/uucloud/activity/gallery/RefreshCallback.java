/*
 * Adapts ActionCallback to the file activity. Invoking it calls launchPermissionActivity rather
 * than reloading files itself.
 */
package com.eltarix.widgets.uucloud.activity.gallery;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class RefreshCallback implements ActionCallback {
    final GalleryFileActivity activity;

    RefreshCallback(GalleryFileActivity activity){
        this.activity = activity;
    }

    public void invoke() {
        activity.launchPermissionActivity();
    }
}
