/*
 * Resets DocumentListFragment before a reload: it empties the file list, resets the folder index,
 * takes the total from CloudPaths.pendingCount, shows loading and requests the selected items.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.config.CloudPaths;

import java.util.ArrayList;

class ListClearCallback implements ActionCallback {
    final DocumentListFragment fragment;

    ListClearCallback(DocumentListFragment documentlistfragment) {
        fragment = documentlistfragment;
    }

    @Override
    public void invoke() {
        fragment.fileList = new ArrayList();
        fragment.folderIndex = 0;
        fragment.fileList.clear();
        fragment.totalCount = CloudPaths.pendingCount;
        fragment.showLoading(true);
        fragment.requestSelectedItems();
        // The refreshing flag is set only after requestSelectedItems has already been called.
        fragment.refreshing = true;
    }
}
