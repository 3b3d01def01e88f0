/*
 * Pages UcloudMusicFragment's list: loadMore runs once the last row is on screen, the list holds
 * rows and loading is false, and onListScroll receives every scroll position.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import android.widget.AbsListView;

class MusicHomeScrollListener implements AbsListView.OnScrollListener {
    final UcloudMusicFragment fragment;

    MusicHomeScrollListener(UcloudMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With 50 rows and 10 visible, a first visible position of 40 triggers a load and 39 does
        // not.
        if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 0 && !fragment.loading) {
            fragment.loadMore();
        }
        fragment.onListScroll(view, firstVisibleItem);
    }
}
