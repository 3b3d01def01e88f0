/*
 * Handles the text entered to rename a file or folder. Empty input shows a message for the item's
 * kind. Otherwise the kept extension is added back for files, the target path is built in the same
 * parent folder, and an existing target of either kind blocks the rename with a message. After a
 * successful File.renameTo, loading is shown and the parent folder is rescanned one second later
 * through RenameRunnable.
 */
package com.eltarix.widgets.uucloud.activity.filebox;

import android.os.Handler;
import android.text.TextUtils;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.TextInputCallback;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.io.File;

class RenameListener implements TextInputCallback {


    private final String extension;
    final FileBoxActivity activity;

    private final ADataInfo info;

    RenameListener(FileBoxActivity activity, ADataInfo itemInfo, String fileExtension) {
        this.activity = activity;
        info = itemInfo;
        extension = fileExtension;
    }

    @Override
    public void onTextEntered(String text) {
        if (TextUtils.isEmpty(text)) {
            if (info.getType() == FileCategory.FILE) {
                DialogUtils.showMessageRes(activity, R.string.EDIT_EMPTY_FILE_NAME);
            } else {
                DialogUtils.showMessageRes(activity, R.string.EDIT_EMPTY_FOLDER_NAME);
            }
        } else {
            // Only files get the extension back; with text "notes" and extension "txt" the new
            // name becomes "notes.txt".
            if (!TextUtils.isEmpty(extension) && info.getType() == FileCategory.FILE) {
                text = new StringBuilder(text).append(".").append(extension).toString();
            }
            // The parent folder with a trailing slash, such as "/sdcard/box/", is used both for
            // the target path and for the later rescan.
            String filePath = new StringBuilder(String.valueOf(info.getPath())).append("/").toString();
            File renameName = new File(new StringBuilder(filePath).append(text).toString());
            if (renameName.exists()) {
                if (renameName.isDirectory()) {
                    DialogUtils.showMessageRes(activity, R.string.FILEBOX_EXIST_FOLDER);
                } else {
                    DialogUtils.showMessageRes(activity, R.string.FILEBOX_EXIST_FILE);
                }
            } else {
                activity.listView.closeOpenedItems();
                if (!TextUtils.isEmpty(text) && !info.getName().equals(text)) {
                    File file = new File(info.getFullPath());
                    Logger2.log(" fileInfo.getFullPath():" + info.getFullPath() + "/fileInfo.getPath():" + info.getPath());
                    // renameTo reports failure by returning false rather than throwing, which
                    // leads to the failure toast.
                    if (file.renameTo(new File(new StringBuilder(filePath).append(text).toString()))) {
                        activity.showToast(R.string.FILEBOX_EXCHANAGE_FILE_NAME_SUCCESS);
                        //显示LoadingView
                        activity.showLoading(true);
                        // 使用延时去更新filebox Adapter
                        new Handler().postDelayed(new RenameRunnable(this, filePath), 1000);

                    } else {
                        activity.showToast(R.string.FILEBOX_EXCHANAGE_FILE_NAME_FAIL);
                    }
                }
            }
        }

    }

}
