package com.eltarix.widgets.uucloud.activity.filebox;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

/**
 * Binds one FileInfo to a callback so that invoking it deletes that file.
 */
class FileInfoActionListener implements ActionCallback {
    final FileBoxActivity activity;

    private final FileInfo info;

    FileInfoActionListener(FileBoxActivity activity, FileInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void invoke() {
        activity.shareFile(info);
    }
}
