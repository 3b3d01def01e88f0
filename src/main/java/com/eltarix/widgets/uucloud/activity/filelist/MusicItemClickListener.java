/*
 * Handles taps on music rows. In adapter mode 2 it opens the tapped track through FileOpener,
 * passing the whole fileList and the track's position in it. In checkbox mode it toggles the
 * file's check, then updates the check mode and the top-bar counts.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.view.View;
import android.widget.AdapterView;

import com.eltarix.widgets.uucloud.common.FileOpener;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

class MusicItemClickListener implements AdapterView.OnItemClickListener {
	final MusicFragment owner;

	MusicItemClickListener(final MusicFragment fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	public void onItemClick(final AdapterView<?> adapterView,
			final View view, final int position, final long id) {
		FileInfo fileAt;
		boolean checkMode = false;
		fileAt = this.owner.getFileAt(position);
		// getFileAt returns null for position 0, so that tap is ignored.
		if (fileAt != null) {
			if (this.owner.adapter.getSortMode() == 2) {
				int index = 0;
				int index2 = 0;
				// Finds the tapped file in fileList by reference: the third entry gives index 2,
				// and a file that is not found leaves index at 0.
				for (FileInfo info : this.owner.fileList) {
					if (info == fileAt) {
						index = index2;
						break;
					}
					++index2;
				}
				FileOpener
						.openFileInList(this.owner.getActivity(), null,
								fileAt, this.owner.fileList, null, null, 2,
								null, index, 0, PlayerFileInfoType.SDCARD);
			} else {
				this.owner.adapter.toggleChecked(fileAt);
				this.owner.adapter.notifyDataSetChanged();
				// Check mode stays on while any file remains checked.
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
