/*
 * Drains the fragment's pending items under their lock and rebinds the visible rows. If any item
 * is not yet in the adapter, the whole list is reloaded.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final UpDownListFragment owner;

	RefreshHandler(UpDownListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		boolean hasNew;
		synchronized (owner.pendingItems) {
			hasNew = owner.adapter.updateItems(owner.pendingItems);
			owner.adapter.refreshItems(owner.pendingItems);
			owner.pendingItems.clear();
		}
		if (hasNew) {
			owner.refreshList2();
		}
	}
}
