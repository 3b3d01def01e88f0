package com.eltarix.widgets.uucloud.activity.filemanager;

import com.eltarix.widgets.uucloud.common.ActionCallback;

/**
 * Loads the contents of a folder into the list.
 */
class FolderPageLoadTask implements ActionCallback {
    final FolderActivity activity;
    private final int page;

    /**
     * Constructs a new folder page retrieval task.
     * 
     * @param page The page to retrieve
     */
    FolderPageLoadTask(FolderActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    /**
     * Removes the scroll listener first, then passes only the page number to handleBatchResult,
     * with no result data.
     */
    @Override
    public void invoke() {
        activity.listView.setOnScrollListener(null);
        activity.handleBatchResult(null, page, null);
    }
}
