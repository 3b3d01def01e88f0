/*
 * When invoked, asks the owning UpDownListFragment2 to stop uploading the captured item, through
 * its stopUpload.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.service.UploadItem;

class CancelItemCallback implements ActionCallback {
    private final UploadItem item;
    final UpDownListFragment2 owner;

    CancelItemCallback(UpDownListFragment2 owner, UploadItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void invoke() {
        owner.stopUpload(item);
    }

}
