/*
 * Third callback of the already-exists dialog: sends the item to the service under code 10008,
 * removes it from the adapter and redraws the list.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.service.UploadItem;

class RemoveCallback implements ActionCallback {
	final UpDownListFragment owner;
	private final UploadItem item;

	RemoveCallback(UpDownListFragment owner, UploadItem item) {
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
