/*
 * Stops paging on a DocumentListFragment2, sets its status and deletes the one item given at
 * construction.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;

class ContentLoadCallback implements ActionCallback {
    final DocumentListFragment2 fragment;
    private final ADataInfo info;

    ContentLoadCallback(DocumentListFragment2 documentlistfragment2, ADataInfo adatainfo) {
        fragment = documentlistfragment2;
        info = adatainfo;
    }

    @Override
    public void invoke() {
        fragment.pullListView.setOnScrollListener(null);
        fragment.setStatus(true, 1, 1);
        // The same stored item is passed as both arguments of deleteItem.
        fragment.deleteItem(info, info);
    }
}
