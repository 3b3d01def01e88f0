/*
 * Adapts ActionCallback to the file activity. Invoking it simply finishes that activity, keeping
 * whatever result was already set.
 */
package com.eltarix.widgets.uucloud.activity.gallery;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class FinishCallback implements ActionCallback {
    final GalleryFileActivity activity;

    FinishCallback(GalleryFileActivity activity){
        this.activity = activity;
    }

    public void invoke() {
        activity.finish();
    }
}
