package com.eltarix.widgets.uucloud.activity.filemanager;

import com.eltarix.widgets.uucloud.common.ActionCallback;

/**
 * Refreshes the current folder.
 */
class FolderRefreshTask implements ActionCallback {
    final FolderActivity activity;

    /**
     * Constructs a new folder refresh task.
     */
    FolderRefreshTask(FolderActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Only calls showMakeFolder; nothing else is reloaded here.
     */
    @Override
    public void invoke() {
        activity.showMakeFolder();
    }
}
