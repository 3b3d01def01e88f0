/*
 * Callback that shows the loading indicator and then sends a delete request for the current
 * folder. For an invited folder it removes only the signed-in user from the share; for any other
 * folder type it deletes the share folder itself.
 */
package com.eltarix.widgets.uucloud.activity.share;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

class RemoveShareAction implements ActionCallback {

    final ShareSettingActivity activity;

    RemoveShareAction(ShareSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {

        activity.showLoading(true);

        // Both calls pass null as the first argument, whereas RemoveSharedUserAction passes the
        // removed user's info there.
        if (activity.folderInfo.getType() == FileCategory.INVITED) {
            activity.m_netManager.deleteShareUser(null, activity.folderInfo.getId(), UCloudPreferences.getUserId());
        } else {
            activity.m_netManager.deleteShareFolder(null, activity.folderInfo.getId());
        }
    }
}
