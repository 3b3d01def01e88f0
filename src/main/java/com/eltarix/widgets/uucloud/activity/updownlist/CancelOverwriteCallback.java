/*
 * Invoked from the overwrite dialog. It calls the owner's cancelItem, which sets slot 1 and sends
 * message 10047.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.service.UploadItem;

class CancelOverwriteCallback implements ActionCallback {
    private final UploadItem item;
    final AutoUploadFragment owner;

    CancelOverwriteCallback(AutoUploadFragment owner, UploadItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void invoke() {
        owner.cancelItem(item);
    }

}
