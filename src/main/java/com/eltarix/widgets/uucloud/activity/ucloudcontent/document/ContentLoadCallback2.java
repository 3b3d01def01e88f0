/*
 * Does for DocumentAllFragment what ContentLoadCallback does for DocumentListFragment2: it stops
 * paging, sets the status and deletes the stored item.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;

class ContentLoadCallback2 implements ActionCallback {
    final DocumentAllFragment fragment;
    private final ADataInfo info;

    ContentLoadCallback2(DocumentAllFragment dallfragment, ADataInfo adatainfo) {
        fragment = dallfragment;
        info = adatainfo;
    }

    @Override
    public void invoke() {
        // Clearing the scroll listener first means scrolling can no longer trigger loadMore while
        // the delete runs.
        fragment.listView.setOnScrollListener(null);
        fragment.setStatus(true, 1, 1);
        fragment.deleteItem(info, info);
    }
}
