/*
 * Scroll listener for MusicListFragment that calls loadMore when the last row is visible, the list
 * holds rows and no load is running.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import android.widget.AbsListView;

class MusicListScrollListener implements AbsListView.OnScrollListener {
    final MusicListFragment fragment;

    MusicListScrollListener(MusicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 0 && !fragment.loading) {
            fragment.loadMore();
        }
        // Forwards the first visible position on every scroll event, whether or not a load
        // started.
        fragment.onScrollStateChanged(view, firstVisibleItem);
    }
}
