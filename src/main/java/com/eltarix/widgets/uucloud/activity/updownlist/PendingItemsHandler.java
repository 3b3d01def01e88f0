/*
 * Applies batched item updates on the main thread. It pushes the owner's pendingItems into the
 * adapter and empties the list, then reloads everything if the adapter reports a change.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import android.os.Handler;
import android.os.Message;

class PendingItemsHandler extends Handler {
    final UpDownListFragment2 owner;

    PendingItemsHandler(UpDownListFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        boolean change = false;

        // Holds the list's lock across update, refresh and clear, so an item added under the same
        // lock cannot slip in between and be cleared unseen.
        synchronized (owner.pendingItems) {
            change = owner.adapter.updateItems(owner.pendingItems);
            owner.adapter.refreshItems(owner.pendingItems);
            owner.pendingItems.clear();
        }

        if (change)
            owner.loadData();
    }
}
