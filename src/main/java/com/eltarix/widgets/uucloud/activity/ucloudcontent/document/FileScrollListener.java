/*
 * Logs each scroll, pages DocumentListFragment2 near the list end, and passes every scroll
 * position on to the fragment.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import android.widget.AbsListView;

import com.eltarix.widgets.uucloud.util.Logger2;

class FileScrollListener implements android.widget.AbsListView.OnScrollListener {
    final DocumentListFragment2 fragment;

    FileScrollListener(DocumentListFragment2 documentlistfragment2) {
        fragment = documentlistfragment2;
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k) {
        Logger2.log(new Object[]{(new StringBuilder()).append("firstVisibleItem:").append(i).append("/visibleItemCount:").append(j).append("/totalItemCount:").append(k).toString()});
        // Paging needs more than 100 items already in the list, so a list of 100 or fewer never
        // calls loadMore; with 150 items and 10 visible, reaching first index 140 triggers it.
        if(i >= k - j && k > 100 && !fragment.loading)
            fragment.loadMore();
        fragment.onListScroll(abslistview, i);
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i) {
    }
}
