/*
 * Invoked from the overwrite dialog. It sends message 10008 for the item and then removes the
 * item's row, refreshing the list at once.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.service.UploadItem;

class ClearItemCallback implements ActionCallback {
    private final UploadItem item;
    final AutoUploadFragment owner;

    ClearItemCallback(AutoUploadFragment owner, UploadItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void invoke() {
        owner.serviceConnector.sendData(10008, item);
        owner.adapter.removeItem(item);
        owner.adapter.notifyDataSetChanged();
    }

}
