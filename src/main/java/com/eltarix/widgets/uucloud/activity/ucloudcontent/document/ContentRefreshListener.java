/*
 * Handles pull-to-refresh for DocumentAllFragment by calling the fragment's
 * openPermissionActivity; the pull view argument is ignored.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import android.widget.ListView;

import com.eltarix.widgets.uucloud.common.listview.lib.OnRefreshListener;
import com.eltarix.widgets.uucloud.common.listview.lib.PullRefreshView;

class ContentRefreshListener implements OnRefreshListener<ListView> {
    final DocumentAllFragment fragment;

    ContentRefreshListener(DocumentAllFragment dallfragment) {
        fragment = dallfragment;
    }

    @Override
    public void onRefresh(PullRefreshView<ListView> pullrefreshview) {
        fragment.openPermissionActivity();
    }
}
