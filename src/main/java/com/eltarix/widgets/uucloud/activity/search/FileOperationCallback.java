/*
 * Holds one search result and, when invoked, passes it to the activity's sendFile; the stored item
 * must be a FileInfo or the cast throws.
 */
package com.eltarix.widgets.uucloud.activity.search;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

class FileOperationCallback implements ActionCallback {
	private final ADataInfo info;

	final SearchActivity2 activity;

	FileOperationCallback(SearchActivity2 activity, ADataInfo info2) {
		this.activity = activity;
		info = info2;
	}

	@Override
    public void invoke() {
		activity.sendFile((FileInfo) info);
	}
}
