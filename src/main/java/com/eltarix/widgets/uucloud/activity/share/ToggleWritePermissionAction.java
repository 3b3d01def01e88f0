/*
 * Callback that shows the loading indicator and sends a modify request that flips the current
 * folder's permission: a writable folder is set to "R" and a read-only one to "W".
 */
package com.eltarix.widgets.uucloud.activity.share;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class ToggleWritePermissionAction implements ActionCallback {

    final ShareSettingActivity activity;

    ToggleWritePermissionAction(ShareSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
        activity.showLoading(true);
        activity.m_netManager.modifyShareFolder(null, activity.folderInfo.getId(),
                null, null, activity.folderInfo.isWritable() ? "R" : "W"
        );
    }
}
