/*
 * Scroll listener that asks TvAlbumPhotoAllFragment for the next page near the list end and
 * reports every scroll to it.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final TvAlbumPhotoAllFragment activity;

    LoadMoreScrollListener(TvAlbumPhotoAllFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Example: with 120 rows and 10 visible, firstVisibleItem must reach 110. totalCount must
        // also exceed 100, and no load may be running.
        if ((firstVisibleItem >= totalItemCount - visibleItemCount) && activity.totalCount > 100 && !activity.loading) {
            activity.requestMore();
        }
        activity.dispatchScroll(view, firstVisibleItem);
    }
}
