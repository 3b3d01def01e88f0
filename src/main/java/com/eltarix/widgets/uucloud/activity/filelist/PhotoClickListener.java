/*
 * Holds one grid cell's section, row and file, captured when the cell is bound. It reports a tap
 * on that cell to the adapter's listener when one is set.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.view.View;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

class PhotoClickListener implements View.OnClickListener {
	final PhotoGridAdapter owner;
	private final FileInfo file;
	private final int rowIndex;
	private final int section;

	PhotoClickListener(final PhotoGridAdapter owner, final int section, final int rowIndex,
			final FileInfo file) {
		this.owner = owner;
		this.section = section;
		this.rowIndex = rowIndex;
		this.file = file;
	}

	@Override
	public void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.onPhotoClick(section, rowIndex, file);
		}
	}
}
