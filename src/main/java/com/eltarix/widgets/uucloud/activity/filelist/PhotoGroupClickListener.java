/*
 * Reports every group header tap in the photo list as handled by returning true. The list then
 * skips its default collapse, so photo groups stay expanded.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.view.View;
import android.widget.ExpandableListView;

class PhotoGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final PhotoListFragment fragment;

	PhotoGroupClickListener(PhotoListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}

}
