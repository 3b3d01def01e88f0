/*
 * Scroll listener for TagVideoFragment that requests the next folder page once the last row is on
 * screen, and forwards every scroll position to the owner.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.movie;

import android.widget.AbsListView;

import com.eltarix.widgets.uucloud.util.Logger2;

class MovieScrollListener implements AbsListView.OnScrollListener {
    final TagVideoFragment owner;

    MovieScrollListener(TagVideoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Logger2.debug(new Object[]{"firstVisibleItem:" + firstVisibleItem + "/visibleItemCount:" + visibleItemCount + "/totalItemCount:" + totalItemCount});
        // Fires when the last item is visible: with 20 items, 8 of them visible and the first
        // visible at 12, 12 >= 12 holds. An empty list or an isLoading owner blocks it.
        if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 0 && !owner.isLoading) {
            owner.loadFolderPage();
        }
        // Runs on every scroll event, whether or not a page was requested.
        owner.onScroll(view, firstVisibleItem);
    }
}
