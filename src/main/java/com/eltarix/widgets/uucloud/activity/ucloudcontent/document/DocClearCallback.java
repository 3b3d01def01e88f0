/*
 * Resets TagDocumentFragment before a reload: it empties the file list, resets the folder index,
 * takes the total from CloudPaths.pendingCount, shows loading and opens the tag picker.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.document;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.config.CloudPaths;

import java.util.ArrayList;

class DocClearCallback implements ActionCallback {
    final TagDocumentFragment fragment;

    DocClearCallback(TagDocumentFragment taggingfragment) {
        fragment = taggingfragment;
    }

    @Override
    public void invoke() {
        // A fresh list replaces the fragment's old list before loading begins.
        fragment.fileList = new ArrayList();
        fragment.currentFolderIndex = 0;
        fragment.fileList.clear();
        fragment.deleteCurrentTotal = CloudPaths.pendingCount;
        fragment.showLoading(true);
        fragment.showTagPicker();
    }
}
