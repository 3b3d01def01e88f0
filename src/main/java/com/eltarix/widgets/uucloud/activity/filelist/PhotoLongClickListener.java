/*
 * Reports a long press on one grid cell to the adapter's listener. It passes the section, row
 * index and file captured when the cell was bound.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.view.View;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

class PhotoLongClickListener implements View.OnLongClickListener {
	final PhotoGridAdapter owner;
	private final FileInfo file;
	private final int rowIndex;
	private final int section;

	PhotoLongClickListener(final PhotoGridAdapter owner, final int section, final int rowIndex,
			final FileInfo file) {
		this.owner = owner;
		this.section = section;
		this.rowIndex = rowIndex;
		this.file = file;
	}

	@Override
	public boolean onLongClick(View v) {
		if (owner.listener != null) {
			owner.listener.onPhotoLongClick(section, rowIndex, file);
		}

		// Returning false leaves the long press unconsumed.
		return false;
	}
}
