/*
 * Handles taps on document rows. In adapter mode 2 it opens the tapped file through FileOpener,
 * passing fileList along. In any other mode it toggles the file's check and updates the check mode
 * and the top-bar counts.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.view.View;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.common.FileOpener;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

class DocumentItemClickListener implements AdapterView.OnItemClickListener {
	final DocumentFragment owner;

	DocumentItemClickListener(final DocumentFragment fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	public void onItemClick(final AdapterView<?> adapterView,
			final View view, final int position, final long id) {
		FileInfo fileAt;
		boolean checkMode = false;
		fileAt = this.owner.getFileAt(position);
		// getFileAt returns null for list position 0, so taps there do nothing.
		if (fileAt != null) {
			if (this.owner.adapter.getSortMode() == 2) {
				FileOpener.openFileInListSimple(this.owner.getActivity(), null,
						fileAt, this.owner.fileList, null, null, 0, null,
						PlayerFileInfoType.SDCARD);
			} else {
				this.owner.adapter.toggleChecked(fileAt);
				this.owner.adapter.notifyDataSetChanged();
				// Check mode stays on while at least one file is checked, and unchecking the last
				// file turns it off.
				if (this.owner.adapter.getCheckedCount() != 0) {
					checkMode = true;
				}
				this.owner.setCheckMode(checkMode);
				this.owner.getTopBarController().setCounts(
						this.owner.adapter.getCount(),
						this.owner.adapter.getCheckedCount());

			}
		}
	}
}
