/*
 * Pages DocumentAllFragment when the list end comes into view, and passes every scroll position on
 * to the fragment.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import android.widget.AbsListView;

class ContentScrollListener implements android.widget.AbsListView.OnScrollListener {
    final DocumentAllFragment fragment;

    ContentScrollListener(DocumentAllFragment dallfragment) {
        fragment = dallfragment;
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k) {
        // More items load when firstVisible >= total - visible, e.g. 12 >= 20 - 8. A total of 0 is
        // excluded because 0 >= 0 would always pass, and the loading flag blocks repeat calls.
        if(i >= k - j && k != 0 && !fragment.loading)
            fragment.loadMore();
        fragment.onScrollChanged(abslistview, i);
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i) {
    }
}
