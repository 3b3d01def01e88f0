package com.eltarix.widgets.uucloud.activity.filemanager;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;

/**
 * Reloads the current folder's contents.
 */
class FolderReloadTask implements ActionCallback {
    final FolderActivity activity;
    private final ADataInfo info;

    /**
     * Constructs a new folder reload task.
     * 
     * @param info Information about the current folder.
     */
    FolderReloadTask(FolderActivity activity, ADataInfo info) {
        this.activity = activity;
        this.info = info;
    }

    /**
     * Detaches the scroll listener and shows loading with 1, 1. It then calls requestDelete with
     * the stored item as both arguments.
     */
    @Override
    public void invoke() {
        activity.listView.setOnScrollListener(null);
        activity.showLoading(true, 1, 1);

        activity.requestDelete(info, info);
    }
}
