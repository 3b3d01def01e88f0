/*
 * Creates a folder from the dialog input. An empty entry falls back to the default new-folder
 * string. It then shows the loading indicator and asks the network manager to check the name
 * inside the current folder.
 */
package com.eltarix.widgets.uucloud.activity.filemanager;

import android.text.TextUtils;

import com.eltarix.widgets.uucloud.common.TextInputCallback;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.office.R;

class NewFolderListener implements TextInputCallback {
    final FolderActivity activity;

    NewFolderListener(FolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextEntered(String strName) {
        Logger2.log("strName = " + strName);

        if (TextUtils.isEmpty(strName)) {
            strName = activity.getString(R.string.FOLDER_NEW_FOLDER);
        }

        activity.showLoading(true);

        activity.m_netManager.checkName(strName, activity.folderInfo.getId(), true, strName);
    }
}
