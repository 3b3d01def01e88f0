/*
 * Handles pull-to-refresh for DocumentAllFragment2 by calling the fragment's
 * openPermissionActivity; the pull view argument is ignored.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import android.widget.ListView;

import com.eltarix.widgets.uucloud.common.listview.lib.OnRefreshListener;
import com.eltarix.widgets.uucloud.common.listview.lib.PullRefreshView;

class FolderRefreshListener implements OnRefreshListener<ListView> {
    final DocumentAllFragment2 fragment;

    FolderRefreshListener(DocumentAllFragment2 dallfragment2) {
        fragment = dallfragment2;
    }

    @Override
    public void onRefresh(PullRefreshView<ListView> pullrefreshview) {
        fragment.openPermissionActivity();
    }
}
