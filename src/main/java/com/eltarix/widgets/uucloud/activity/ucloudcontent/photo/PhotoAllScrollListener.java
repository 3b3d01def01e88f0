/*
 * Scroll listener that pages PhotoAllFragment. It calls requestPage when the visible window
 * reaches the end of a non-empty list and isLoading is false. For example, first 20, visible 5 and
 * total 25 triggers it. Every scroll is also forwarded to onScrolled.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.photo;

import android.widget.AbsListView;

class PhotoAllScrollListener implements AbsListView.OnScrollListener {

    final PhotoAllFragment fragment;

    PhotoAllScrollListener(PhotoAllFragment photoallfragment) {
        fragment = photoallfragment;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount != 0 && !fragment.isLoading)
            fragment.requestPage();

        fragment.onScrolled(absListView, firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i)
    {
    }
}
