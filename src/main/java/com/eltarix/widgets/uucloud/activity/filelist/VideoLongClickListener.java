/*
 * On a long press of a video row in normal mode, enters multi-select and selects that video. The
 * long-press id is decoded as an expandable-list packed position to tell child rows from group
 * headers.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

class VideoLongClickListener implements AdapterView.OnItemLongClickListener {

	final VideoListFragment fragment;

	VideoLongClickListener(VideoListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		int type = ExpandableListView.getPackedPositionType(id);
		// Only child rows are handled. Any other long press returns false, so the list's default
		// handling continues.
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			int groupPosition = ExpandableListView.getPackedPositionGroup(id);
			int childPosition = ExpandableListView.getPackedPositionChild(id);
			// Acts only in normal mode (2). In multi-select the press changes nothing.
			if (fragment.adapter.getMode() == 2) {
				fragment.setMultiSelectMode(true);
				FileInfo info = fragment.adapter.getFile(groupPosition, childPosition);
				fragment.adapter.toggleSelection(info);
				fragment.adapter.notifyDataSetChanged();
				fragment.setCheckMode(fragment.adapter.getSelectedCount() == 0 ? false : true);
				fragment.getTopBarController().setCounts(fragment.adapter.getTotalCount(), fragment.adapter.getSelectedCount());
			}
			// A child long press is always reported as consumed, even when nothing changed.
			return true;
		}
		return false;
	}

}
