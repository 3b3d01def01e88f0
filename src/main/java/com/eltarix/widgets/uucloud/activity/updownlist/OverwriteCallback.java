/*
 * Action for the overwrite choice in the fragment's overwrite dialog; it hands the held item to
 * startUpload, which sets the item's slot and sends it to the upload service.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.service.UploadItem;

class OverwriteCallback implements ActionCallback {
	final UpDownListFragment2 fragment;
	private final UploadItem item;

	OverwriteCallback(UpDownListFragment2 fragment, UploadItem item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void invoke() {
		this.fragment.startUpload(this.item);
	}
}
