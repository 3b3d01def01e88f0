/*
 * Dialog action that forwards the item to retryItem. That method sends it under 10008, sets
 * retryCount 4, serverNo -1 and slot 2, then sends it under 9998.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.service.UploadItem;

class RetryCallback implements ActionCallback {
	final UpDownListFragment owner;
	private final UploadItem item;

	RetryCallback(UpDownListFragment owner, UploadItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void invoke() {
		owner.retryItem(item);
	}
}
