/*
 * Handles pull-to-refresh for TagDocumentFragment by calling the fragment's
 * openPermissionActivity; the pull view argument is ignored.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import android.widget.ListView;

import com.eltarix.widgets.uucloud.common.listview.lib.OnRefreshListener;
import com.eltarix.widgets.uucloud.common.listview.lib.PullRefreshView;

class DocRefreshListener implements OnRefreshListener<ListView> {
    final TagDocumentFragment fragment;

    DocRefreshListener(TagDocumentFragment taggingfragment) {
        fragment = taggingfragment;
    }

    @Override
    public void onRefresh(PullRefreshView<ListView> pullrefreshview) {
        fragment.openPermissionActivity();
    }
}
