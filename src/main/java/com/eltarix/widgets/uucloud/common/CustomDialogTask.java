package com.eltarix.widgets.uucloud.common;

import android.app.Activity;

/**
 * Shows the file or folder information dialog (FileInfoDialog) on the UI thread.
 */
class CustomDialogTask implements Runnable {
    private final Activity activity;
    private final boolean isFile;
    private final String name;
    private final String folderCount;
    private final String fileSize;
    private final String path;
    private final int type;
    private final String time;
    private final String updateTime;

    CustomDialogTask(Activity activity, boolean isFile, String name, String folderCount, String fileSize, String path, int type, String time, String updateTime) {
        this.activity = activity;
        this.isFile = isFile;
        this.name = name;
        this.folderCount = folderCount;
        this.fileSize = fileSize;
        this.path = path;
        this.type = type;
        this.time = time;
        this.updateTime = updateTime;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            FileInfoDialog dialog = new FileInfoDialog(activity, isFile);
            dialog.bindInfo(isFile, name, folderCount, fileSize, path, type, time, updateTime, "");
            dialog.show();
        }
    }
}
