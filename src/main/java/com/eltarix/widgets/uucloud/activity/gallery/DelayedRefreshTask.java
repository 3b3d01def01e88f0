/*
 * Waits one second on whichever thread runs it, then asks the file activity to refresh its capture
 * preview. Any failure, including interruption, is logged and the refresh is skipped.
 */
package com.eltarix.widgets.uucloud.activity.gallery;

import com.eltarix.widgets.uucloud.util.Logger2;

class DelayedRefreshTask implements Runnable {
    final GalleryFileActivity activity;

    DelayedRefreshTask(GalleryFileActivity activity){
        this.activity = activity;
    }

    public void run() {
        try{
            Thread.sleep(1000);
            activity.refreshCapturePreview();
        } catch (Exception e) {
            Logger2.error(e);
        }
    }
}
