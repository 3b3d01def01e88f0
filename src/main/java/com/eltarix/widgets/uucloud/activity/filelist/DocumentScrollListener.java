/*
 * Reports every scroll of the document list, with its first visible item, to the host activity,
 * and ignores scroll state changes.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.widget.AbsListView;

class DocumentScrollListener implements AbsListView.OnScrollListener {
	final DocumentFragment owner;

	DocumentScrollListener(final DocumentFragment fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	public void onScroll(final AbsListView absListView, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {

		// getHostActivity can return null, so the forward is skipped in that case.
		if (this.owner.getHostActivity() != null) {
			this.owner.getHostActivity().onListScrollStateChanged(absListView,
					firstVisibleItem);
		}

	}

	@Override
	public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
	}
}
