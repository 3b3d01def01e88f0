/*
 * Turns taps and long presses on photos into either opening the image viewer or changing the
 * selection, depending on the adapter mode (2 is normal). Each selection change is followed by a
 * redraw, a check mode update and new top bar counts.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import com.eltarix.widgets.uucloud.common.ImageViewerLauncher;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

import java.util.ArrayList;

class PhotoSelectionListener implements PhotoActionListener {

	
	final PhotoListFragment fragment;

	PhotoSelectionListener(PhotoListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPhotoClick(int groupPosition, int childPosition, FileInfo info) {
		if (info == null) {
			return;
		}
		// In normal mode a tap opens the viewer on a cloned fileList. The viewer gets its own list
		// object along with the current sort code.
		if (fragment.adapter.getMode() == 2) {
			ImageViewerLauncher launcher = new ImageViewerLauncher();
			launcher.launchViewer(fragment.getActivity(), null, info, 0, (ArrayList<FileInfo>) fragment.fileList.clone(),
					fragment.sortOrder.getCode(), 2, PlayerFileInfoType.SDCARD);
		} else {
			// In any other mode the tap toggles this photo. The check mode turns off once no photo
			// is left selected.
			fragment.adapter.toggleSelection(info);
			fragment.adapter.notifyDataSetChanged();
			fragment.setCheckMode(fragment.adapter.getSelectedCount() == 0 ? false : true);
			fragment.getTopBarController().setCounts(fragment.adapter.getTotalCount(), fragment.adapter.getSelectedCount());
		}
	}

	@Override
	public void onPhotoLongClick(int groupPosition, int childPosition, FileInfo info) {
		// A long press only acts in normal mode, where it enters multi-select and selects the
		// pressed photo. In multi-select mode it does nothing.
		if (fragment.adapter.getMode() == 2) {
			fragment.setMultiSelectMode(true);
			fragment.adapter.toggleSelection(info);
			fragment.adapter.notifyDataSetChanged();
			fragment.setCheckMode(fragment.adapter.getSelectedCount() == 0 ? false : true);
			fragment.getTopBarController().setCounts(fragment.adapter.getTotalCount(), fragment.adapter.getSelectedCount());
		}		
	}

}
