/*
 * Logs each scroll, asks TagDocumentFragment for more items when the list end is visible, and
 * passes every scroll position on to the fragment.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import android.widget.AbsListView;

import com.eltarix.widgets.uucloud.util.Logger2;

class DocScrollListener implements android.widget.AbsListView.OnScrollListener {
    final TagDocumentFragment fragment;

    DocScrollListener(TagDocumentFragment taggingfragment) {
        fragment = taggingfragment;
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k) {
        Logger2.log(new Object[]{(new StringBuilder()).append("firstVisibleItem:").append(i).append("/visibleItemCount:").append(j).append("/totalItemCount:").append(k).toString()});
        // With 30 items and 10 visible, reaching first index 20 requests more, unless a load is
        // already running or the list is empty.
        if(i >= k - j && k != 0 && !fragment.isLoading) {
            fragment.loadMoreItems();
        }
        fragment.onListScroll(abslistview, i);
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i) {
    }
}
