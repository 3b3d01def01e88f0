/*
 * Callback that restarts MusicFolderFragment's data from the start. It empties the file list, sets
 * the offset to 0 and the total to CloudPaths.pendingCount, shows loading and runs the tag task.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.music;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.config.CloudPaths;

import java.util.ArrayList;

class MusicResetTask implements ActionCallback {
    final MusicFolderFragment fragment;

    MusicResetTask(MusicFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void invoke() {
        fragment.fileList = new ArrayList<>();
        fragment.fileOffset = 0;
        fragment.fileList.clear();
        fragment.fileTotal = CloudPaths.pendingCount;
        fragment.showLoading(true);
        // Runs last, so the task starts from the reset offset and list.
        fragment.runTagTask();
    }
}
