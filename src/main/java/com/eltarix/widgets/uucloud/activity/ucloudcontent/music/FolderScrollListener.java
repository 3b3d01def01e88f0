/*
 * Pages MusicFolderFragment's list: loadMore runs once the end is visible and no request is
 * running, then the first visible position is forwarded.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import android.widget.AbsListView;

class FolderScrollListener implements AbsListView.OnScrollListener {
    final MusicFolderFragment fragment;

    FolderScrollListener(MusicFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: 30 items with 10 visible and the first visible at 20 gives 20 >= 20 and loads;
        // totalItemCount 0 never loads.
        if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 0 && !fragment.requesting) {
            fragment.loadMore();
        }
        fragment.onScrollChanged(view, firstVisibleItem);
    }
}
