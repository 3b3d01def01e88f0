/*
 * Forwards each scroll event of the video list to the fragment's host activity, passing the list
 * and its first visible item, and does nothing while the fragment has no host activity.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.widget.AbsListView;

class VideoScrollListener implements AbsListView.OnScrollListener {
	
	final VideoListFragment fragment;
	VideoScrollListener(VideoListFragment fragment) {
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
