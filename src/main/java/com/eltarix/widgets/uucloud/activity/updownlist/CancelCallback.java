/*
 * Action run from the not-found dialog: sends the item to the service under code 10008, drops it
 * from the adapter and redraws the list.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.service.UploadItem;

class CancelCallback implements ActionCallback {
	final UpDownListFragment owner;
	private final UploadItem item;

	CancelCallback(UpDownListFragment owner, UploadItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void invoke() {
		owner.service.sendData(10008, item);
		owner.adapter.removeItem(item);
		owner.adapter.notifyDataSetChanged();
	}
}
