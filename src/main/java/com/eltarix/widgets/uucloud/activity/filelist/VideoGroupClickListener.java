/*
 * Reports every group header tap in the video list as handled by returning true. The list then
 * skips its default collapse, so video groups stay expanded.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.view.View;
import android.widget.ExpandableListView;

class VideoGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final VideoListFragment fragment;

	VideoGroupClickListener(VideoListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}

}
