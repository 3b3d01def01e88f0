/*
 * Scroll listener that pages PhotoAllFragment2. On every scroll callback it logs the positions and
 * calls loadMore once the last rows are visible. It also forwards the first visible position to
 * onScrollStateChange.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.photo;

import android.widget.AbsListView;

import com.eltarix.widgets.uucloud.util.Logger2;

class PhotoAll2ScrollListener implements AbsListView.OnScrollListener {

    final PhotoAllFragment2 fragment;

    PhotoAll2ScrollListener(PhotoAllFragment2 photoallfragment2) {
        fragment = photoallfragment2;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Logger2.debug(new Object[]{ "firstVisibleItem:" + firstVisibleItem + "/" + "visibleItemCount:" + visibleItemCount + "/" + "totalItemCount:" + totalItemCount  });

        // Example: first 40, visible 10 and total 50 give 40 >= 40, so more is loaded. An empty
        // list, or a load already running, loads nothing.
        if(firstVisibleItem >= (totalItemCount - visibleItemCount) && (totalItemCount != 0) && (fragment.loading != true)) {
            fragment.loadMore();
        }

        fragment.onScrollStateChange(absListView, firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i)
    {
    }
}
