/*
 * Scroll listener that pages PhotoTagFragment. On every scroll callback it logs the positions and
 * calls loadNextPage once the last rows are visible. It also forwards the first visible position
 * to onListScroll.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.photo;

import android.widget.AbsListView;

import com.eltarix.widgets.uucloud.util.Logger2;

class PhotoTagScrollListener implements AbsListView.OnScrollListener {

    final PhotoTagFragment fragment;

    PhotoTagScrollListener(PhotoTagFragment phototagfragment) {
        fragment = phototagfragment;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Logger2.debug(new Object[]{ "firstVisibleItem:" + firstVisibleItem + "/" + "visibleItemCount:" + visibleItemCount + "/" + "totalItemCount:" + totalItemCount  });

        // Example: first 40, visible 10 and total 50 give 40 >= 40, so the next page is loaded. An
        // empty list, or a load already running, loads nothing.
        if(firstVisibleItem >= (totalItemCount - visibleItemCount) && (totalItemCount != 0) && (fragment.loading != true)) {
            fragment.loadNextPage();
        }

        fragment.onListScroll(absListView, firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i)
    {
    }
}
