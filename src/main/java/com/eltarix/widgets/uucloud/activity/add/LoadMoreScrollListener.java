/*
 * Asks the add-photo fragment for the next page once the list is scrolled to its end, unless a
 * load is already running. It passes every scroll position on to the fragment.
 */
package com.eltarix.widgets.uucloud.activity.add;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final AddUCloudPhotoAllFragment fragment;

    LoadMoreScrollListener(AddUCloudPhotoAllFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // With 20 items and 8 visible, this fires at firstVisibleItem 12 or more; the nonzero
        // check stops an empty list (0 >= 0) from loading.
        if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 0) {
            if (!fragment.isLoading) {
                fragment.loadNextPage();
            }
        }

        fragment.forwardScroll(view, firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
