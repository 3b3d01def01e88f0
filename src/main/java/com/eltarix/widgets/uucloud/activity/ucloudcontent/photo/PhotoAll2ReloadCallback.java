/*
 * Callback that restarts the loading of PhotoAllFragment2 from scratch. It gives the fragment a
 * new empty file list, rewinds folderIndex to 0, copies the shared CloudPaths.pendingCount into
 * totalFileCount, shows the loading indicator and starts the task.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.photo;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.config.CloudPaths;

import java.util.ArrayList;

class PhotoAll2ReloadCallback implements ActionCallback {

    final PhotoAllFragment2 fragment;

    PhotoAll2ReloadCallback(PhotoAllFragment2 photoallfragment2) {
        fragment = photoallfragment2;
    }

    @Override
    public void invoke() {
        fragment.fileList = new ArrayList<>();
        fragment.folderIndex = 0;
        fragment.fileList.clear();
        fragment.totalFileCount = CloudPaths.pendingCount;
        fragment.showLoading(true);
        fragment.startTask();
    }
}
