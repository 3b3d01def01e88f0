/*
 * Callback that restarts the folder list from its first page. It records whether an item was
 * given, empties the file list, resets the offset and total, shows loading and sends the command
 * last.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;

import java.util.ArrayList;

class MusicFolderReloadTask implements ActionCallback {
    private final ADataInfo info;
    final MusicFolderListFragment fragment;

    MusicFolderReloadTask(MusicFolderListFragment fragment, ADataInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void invoke() {
        // pendingRefresh is true exactly when a non-null info was passed; info is used for nothing
        // else.
        if (info != null) {
            fragment.pendingRefresh = true;
        } else {
            fragment.pendingRefresh = false;
        }
        fragment.fileList = new ArrayList<>();
        fragment.offset = 0;
        fragment.fileList.clear();
        // The total is reset from the shared CloudPaths.pendingCount rather than kept from the
        // previous load.
        fragment.totalFileCount = CloudPaths.pendingCount;
        fragment.showLoading(true);
        fragment.sendCommand();
    }
}
