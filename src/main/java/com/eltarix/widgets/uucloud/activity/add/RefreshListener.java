/*
 * Connects the pull-to-refresh gesture on the add-photo list to the fragment, so pulling the list
 * down reloads it through refreshList. The view passed to onRefresh is not used.
 */
package com.eltarix.widgets.uucloud.activity.add;

import android.widget.ListView;

import com.eltarix.widgets.uucloud.common.listview.lib.OnRefreshListener;
import com.eltarix.widgets.uucloud.common.listview.lib.PullRefreshView;

class RefreshListener implements OnRefreshListener<ListView> {
    final AddUCloudPhotoAllFragment fragment;

    RefreshListener(AddUCloudPhotoAllFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullRefreshView<ListView> refreshView) {
        fragment.refreshList();
    }
}
