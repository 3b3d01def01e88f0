/*
 * Scroll handler that asks the fragment to refresh when the list reaches its end and passes every
 * scroll position on to the fragment.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.widget.AbsListView;

class AlbumListScrollListener implements AbsListView.OnScrollListener {
    final TVAlbumFragment fragment;

    AlbumListScrollListener(TVAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end is reached when the first visible row is at or past the total minus the visible
        // rows: 20 rows with 5 visible trigger from row 15. An empty list never triggers, and the
        // refresh is skipped while fragment.isActive is true.
        if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 0 && !fragment.isActive) {
            fragment.refreshMainActivity();
        }
        fragment.onListScrolled(view, firstVisibleItem);
    }
}
