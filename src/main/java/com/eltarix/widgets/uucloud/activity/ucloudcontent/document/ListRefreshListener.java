/*
 * Handles pull-to-refresh for DocumentListFragment by calling the fragment's
 * openPermissionActivity; the pull view argument is ignored.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import android.widget.ListView;

import com.eltarix.widgets.uucloud.common.listview.lib.OnRefreshListener;
import com.eltarix.widgets.uucloud.common.listview.lib.PullRefreshView;

class ListRefreshListener implements OnRefreshListener<ListView> {
    final DocumentListFragment fragment;

    ListRefreshListener(DocumentListFragment documentlistfragment) {
        fragment = documentlistfragment;
    }

    @Override
    public void onRefresh(PullRefreshView<ListView> pullrefreshview) {
        fragment.openPermissionActivity();
    }
}
