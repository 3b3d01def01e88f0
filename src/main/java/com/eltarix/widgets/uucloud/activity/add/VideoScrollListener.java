/*
 * Requests the next page from PhotoAllFragment once the last item is on screen and no load is
 * running, and reports each scroll position to the fragment.
 */
package com.eltarix.widgets.uucloud.activity.add;

import android.widget.AbsListView;

class VideoScrollListener implements AbsListView.OnScrollListener {
    final PhotoAllFragment fragment;

    VideoScrollListener(PhotoAllFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // With 30 items and 10 visible, this triggers from firstVisibleItem 20; an empty list is
        // excluded because 0 >= 0 would otherwise match.
        if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 0) {
            if (!fragment.loading) {
                fragment.loadMore();
            }
        }
        fragment.onListScroll(view, firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
