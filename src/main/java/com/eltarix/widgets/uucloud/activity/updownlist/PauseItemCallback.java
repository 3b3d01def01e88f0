/*
 * Invoked from the overwrite dialog. It calls the owner's pauseItem, which sends message 10047
 * with slot 2.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.service.UploadItem;

class PauseItemCallback implements ActionCallback {
    private final UploadItem item;
    final AutoUploadFragment owner;

    PauseItemCallback(AutoUploadFragment owner, UploadItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void invoke() {
        owner.pauseItem(item);
    }

}
