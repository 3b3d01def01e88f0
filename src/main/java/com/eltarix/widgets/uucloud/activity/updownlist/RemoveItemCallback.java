/*
 * When invoked, sends message 10008 for the item through the owner's uploadService, then removes
 * the row and refreshes the adapter.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.service.UploadItem;

class RemoveItemCallback implements ActionCallback {
    private final UploadItem item;
    final UpDownListFragment2 owner;

    RemoveItemCallback(UpDownListFragment2 owner, UploadItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void invoke() {
        owner.uploadService.sendData(10008, item);
        owner.adapter.removeItem(item);
        owner.adapter.notifyDataSetChanged();
    }

}
