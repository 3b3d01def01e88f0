/*
 * Logs each scroll, requests the next page of DocumentAllFragment2 near the list end, and passes
 * every scroll position on to the fragment.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import android.widget.AbsListView;

import com.eltarix.widgets.uucloud.util.Logger2;

class FolderScrollListener implements android.widget.AbsListView.OnScrollListener {
    final DocumentAllFragment2 fragment;

    FolderScrollListener(DocumentAllFragment2 dallfragment2) {
        fragment = dallfragment2;
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k) {
        Logger2.log(new Object[]{(new StringBuilder()).append("firstVisibleItem:").append(i).append("/visibleItemCount:").append(j).append("/totalItemCount:").append(k).toString()});
        // The next page is requested when firstVisible >= total - visible (e.g. 15 >= 25 - 10),
        // the list is not empty, and no load is running.
        if(i >= k - j && k != 0 && !fragment.loading)
            fragment.requestNextPage();
        fragment.onListScroll(abslistview, i);
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i) {
    }
}
