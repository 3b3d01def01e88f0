/*
 * Handles the name typed into the rename dialog. An empty name shows a file-specific or
 * folder-specific message and stops there. For a file with a non-empty extension, ".extension" is
 * appended to the name. If the resulting name differs from the current one, a loading indicator is
 * shown and either renameFile or modifyFolder is sent, depending on the item type.
 */
package com.eltarix.widgets.uucloud.activity.filemanager;

import android.text.TextUtils;

import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.TextInputCallback;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.office.R;

/**
 * Renames an item to the entered name, appending the extension for files.
 */
class FileRenameListener implements TextInputCallback {
    final FolderActivity activity;
    private final String extension;
    private final ADataInfo info;

    /**
     * Instantiates a new file rename listener.
     * 
     * @param info Information about the current item.
     * @param extension The extension for the file, if this is a file
     *            (without '.')
     */
    FileRenameListener(FolderActivity activity, ADataInfo info, String extension) {
        this.activity = activity;
        this.info = info;
        this.extension = extension;
    }

    @Override
    public void onTextEntered(final String newName) {
        if (TextUtils.isEmpty(newName)) {
            if (info.getType() == FileCategory.FILE) {
                DialogUtils.showMessageRes(activity, R.string.EDIT_EMPTY_FILE_NAME);
            } else {
                DialogUtils.showMessageRes(activity, R.string.EDIT_EMPTY_FOLDER_NAME);
            }
            return;
        }

        // Collapses any swiped-open list rows before the request is sent.
        activity.listView.closeOpenedItems();

        if (!TextUtils.isEmpty(newName)) {
            String fileName = newName;

            if ((info.getType() == FileCategory.FILE) && !TextUtils.isEmpty(extension)) {
                // For example, "report" with extension "pdf" becomes "report.pdf", which is then
                // compared against the full current name.
                fileName = fileName + "." + extension;
            }

            // If the name is unchanged, no request is made and no loading indicator is shown.
            if (info.getName().equals(fileName) == false) {
                activity.showLoading(true);
                if (info.getType() == FileCategory.FILE) {
                    activity.m_netManager.renameFile(info, info.getId(), fileName,
                            info.getParentId(), info.getDeviceId());
                } else {
                    activity.m_netManager.modifyFolder(info, info.getId(), fileName,
                            info.getDeviceId());
                }
            }
        }
    }
}
