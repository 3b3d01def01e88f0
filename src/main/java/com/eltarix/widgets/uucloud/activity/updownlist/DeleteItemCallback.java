/*
 * Runs after the not-found message is confirmed. It sends message 10008 to the service, then drops
 * the row and refreshes the adapter.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.service.UploadItem;

class DeleteItemCallback implements ActionCallback {
    private final UploadItem item;
    final AutoUploadFragment owner;

    DeleteItemCallback(AutoUploadFragment owner, UploadItem item) {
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
