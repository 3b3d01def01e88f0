/*
 * Forwards each scroll event of the music list to the fragment's host activity, passing the list
 * and its first visible item, and does nothing while the fragment has no host activity.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.widget.AbsListView;

class BrowseScrollListener implements AbsListView.OnScrollListener {
	
	final MusicFragment host;
	BrowseScrollListener(MusicFragment host) {
		this.host = host;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (host.getHostActivity() != null) {
			host.getHostActivity().onListScrollStateChanged(view, firstVisibleItem);
		}
	}

}
