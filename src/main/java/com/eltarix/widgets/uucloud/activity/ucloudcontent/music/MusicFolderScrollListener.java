/*
 * Scroll listener for MusicFolderListFragment that calls loadMore when the last row is visible,
 * the list is not empty and no load is running, then forwards the first visible position.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import android.widget.AbsListView;

class MusicFolderScrollListener implements AbsListView.OnScrollListener {
    final MusicFolderListFragment fragment;

    MusicFolderScrollListener(MusicFolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: 15 rows with all 15 visible gives 0 >= 0, so a short list that fits on screen
        // also loads more.
        if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 0 && !fragment.loading) {
            fragment.loadMore();
        }
        fragment.onScrollChanged(view, firstVisibleItem);
    }
}
