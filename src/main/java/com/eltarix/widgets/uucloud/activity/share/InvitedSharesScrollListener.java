/*
 * Scroll handler for the invited-shares list. It logs the scroll positions and asks the fragment
 * for the next page when the end of the list is visible. Then it forwards the first visible
 * position to the fragment.
 */
package com.eltarix.widgets.uucloud.activity.share;

import android.widget.AbsListView;

import com.eltarix.widgets.uucloud.util.Logger2;

class InvitedSharesScrollListener implements AbsListView.OnScrollListener {

    final ShareBoxFragment2 fragment;

    InvitedSharesScrollListener(ShareBoxFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        StringBuilder sb = new StringBuilder();
        sb.append("firstVisibleItem:").append(firstVisibleItem);
        sb.append("/visibleItemCount:").append(visibleItemCount);
        sb.append("/totalItemCount:").append(totalItemCount);

        Logger2.debug(sb.toString());

        // This is true once the visible window reaches the last row. With 20 items and 8 visible,
        // firstVisibleItem 12 passes (12 >= 12) and 11 does not.
        if (firstVisibleItem >= totalItemCount - visibleItemCount) {
            // An empty list never triggers paging, and no new page is requested while the
            // fragment's requesting flag is set.
            if (totalItemCount != 0
                    && fragment.requesting == false) {
                fragment.loadNextPage();
            }
        }

        // Runs on every scroll callback, whether or not a page load began.
        fragment.onScrollStateChanged(view, firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
