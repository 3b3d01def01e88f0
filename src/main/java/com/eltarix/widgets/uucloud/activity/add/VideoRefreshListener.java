/*
 * Connects the pull-to-refresh gesture on the video list to PhotoAllFragment, so pulling the list
 * down reloads it through refreshList. The view passed in is not used.
 */
package com.eltarix.widgets.uucloud.activity.add;

import android.widget.ListView;

import com.eltarix.widgets.uucloud.common.listview.lib.OnRefreshListener;
import com.eltarix.widgets.uucloud.common.listview.lib.PullRefreshView;

class VideoRefreshListener implements OnRefreshListener<ListView> {
    final PhotoAllFragment fragment;

    VideoRefreshListener(PhotoAllFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullRefreshView<ListView> refreshView) {
        fragment.refreshList();
    }
}
