/*
 * On each scroll, passes the first visible item to the host activity when one is attached, and
 * records the latest scroll state in the fragment's scrollState.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.widget.AbsListView;

class PhoneScrollListener implements android.widget.AbsListView.OnScrollListener{

    final PhoneFragment owner;

    PhoneScrollListener(PhoneFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int arg2, int arg3) {
        if(owner.getHostActivity() != null){
            owner.getHostActivity().onListScrollStateChanged(view, firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        owner.scrollState = scrollState;

    }
}
