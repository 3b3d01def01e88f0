/*
 * Dialog action that removes one upload record: it deletes the item through the database helper,
 * then drops it from the adapter and redraws the list.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.service.UploadItem;

class RemoveItemCallback2 implements ActionCallback {
	final UpDownListFragment2 fragment;
	private final UploadItem item;

	RemoveItemCallback2(UpDownListFragment2 fragment, UploadItem item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void invoke() {
		// Needs the fragment's helper to be non-null, which holds after a load task has run and
		// before onDestroy clears it.
		this.fragment.helper.deleteFile(this.item);
		this.fragment.adapter.removeItem(this.item);
		this.fragment.adapter.notifyDataSetChanged();
	}
}
