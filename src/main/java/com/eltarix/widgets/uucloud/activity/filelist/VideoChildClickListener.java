/*
 * Handles taps on video rows. In normal mode (adapter mode 2) it opens the tapped file within the
 * fragment's full list. In any other mode it toggles the file's selection and refreshes the check
 * mode and counts.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.view.View;
import android.widget.ExpandableListView;

import com.eltarix.widgets.uucloud.common.FileOpener;
import com.eltarix.widgets.uucloud.common.PlayerFileInfoType;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.util.Logger2;

class VideoChildClickListener implements ExpandableListView.OnChildClickListener {

	final VideoListFragment fragment;

	VideoChildClickListener(VideoListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		FileInfo info = fragment.adapter.getFile(groupPosition, childPosition);
		// With no file at that position, the tap is left to the list.
		if (info == null)
			return false;
		
		if (fragment.adapter.getMode() == 2) {
			// index of the clicked file in the full list, 0 if it is not there
			int position = 0;
			int count = 0;
			// Matches by reference, not equals, so the adapter must return the same objects
			// fileList holds. For example, the third entry gives position 2; no match leaves
			// position at 0.
			for (FileInfo tmp : fragment.fileList) {
				if (tmp == info) {
					position = count;
					break;
				}
				count++;
			}
			
			Logger2.log(new Object[] { "video : " + info.getFullPath() });
			Logger2.log(new Object[] { "video local : " + info.isLocal() });
			FileOpener.openFileInList(fragment.getActivity(), null, info, fragment.fileList, 
					null, null, 0, null, position, 0, PlayerFileInfoType.SDCARD);
		
		} else {
			fragment.adapter.toggleSelection(info);
			fragment.adapter.notifyDataSetChanged();
			fragment.setCheckMode(fragment.adapter.getSelectedCount() == 0 ? false : true);
			fragment.getTopBarController().setCounts(fragment.adapter.getTotalCount(), fragment.adapter.getSelectedCount());
		}
		// Both branches report the click as not consumed.
		return false;
	}

}
