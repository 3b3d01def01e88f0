/*
 * Scroll listener that asks TvAlbumPhotoFragment to load the next page near the list end and
 * reports every scroll to it.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.widget.AbsListView;

class LoadMoreScrollListener2 implements AbsListView.OnScrollListener {
    final TvAlbumPhotoFragment activity;

    LoadMoreScrollListener2(TvAlbumPhotoFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Example: with 120 rows and 10 visible, firstVisibleItem must reach 110. totalCount must
        // also exceed 100, and loading must be false.
        if ((firstVisibleItem >= totalItemCount - visibleItemCount) && activity.totalCount > 100 && !activity.loading) {
            activity.loadNextPage();
        }
        activity.onScrollState(view, firstVisibleItem);
    }
}
