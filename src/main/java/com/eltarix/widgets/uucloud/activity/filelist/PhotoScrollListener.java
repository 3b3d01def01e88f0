/*
 * Forwards each scroll event of the photo list to the fragment's host activity, passing the list
 * and its first visible item, and does nothing while the fragment has no host activity.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.widget.AbsListView;

class PhotoScrollListener implements AbsListView.OnScrollListener {
	
	final PhotoListFragment fragment;
	PhotoScrollListener(PhotoListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (fragment.getHostActivity() != null) {
			fragment.getHostActivity().onListScrollStateChanged(view, firstVisibleItem);
		}
	}

}
