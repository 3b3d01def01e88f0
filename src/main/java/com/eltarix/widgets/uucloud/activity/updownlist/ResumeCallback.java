/*
 * Dialog action that hands the item to the fragment's resumeItem, which sets slot 1 and sends it
 * under code 10009.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.service.UploadItem;

class ResumeCallback implements ActionCallback {
	final UpDownListFragment owner;
	private final UploadItem item;

	ResumeCallback(UpDownListFragment owner, UploadItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void invoke() {
		owner.resumeItem(item);
	}
}
