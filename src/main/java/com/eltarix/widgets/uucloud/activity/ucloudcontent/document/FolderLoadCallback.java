/*
 * Resets DocumentAllFragment2 before a reload: it records whether an item was given, empties the
 * file list, resets the folder index, takes the total from CloudPaths.pendingCount, shows loading
 * and requests page info.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;

import java.util.ArrayList;

class FolderLoadCallback implements ActionCallback {
    final DocumentAllFragment2 fragment;
    private final ADataInfo info;

    FolderLoadCallback(DocumentAllFragment2 dallfragment2, ADataInfo adatainfo) {
        fragment = dallfragment2;
        info = adatainfo;
    }

    @Override
    public void invoke() {
        // refreshRequested is true exactly when a non-null item was passed at construction, and
        // false when it was null.
        if(info != null)
            fragment.refreshRequested = true;
        else
            fragment.refreshRequested = false;
        // The list is swapped for a new one before the request, so results gather into an empty
        // list starting at folder index 0.
        fragment.fileList = new ArrayList();
        fragment.folderIndex = 0;
        fragment.fileList.clear();
        fragment.deleteTotalCount = CloudPaths.pendingCount;
        fragment.showLoading(true);
        fragment.requestPageInfo();
    }
}
