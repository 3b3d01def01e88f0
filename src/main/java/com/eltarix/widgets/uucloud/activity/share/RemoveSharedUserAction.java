/*
 * Callback bound to one shared user. It shows the loading indicator and asks the network manager
 * to remove that user, by user id, from the activity's current folder.
 */
package com.eltarix.widgets.uucloud.activity.share;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.network.response.info.SharedUserInfo;

class RemoveSharedUserAction implements ActionCallback {

    final ShareSettingActivity activity;
    private final SharedUserInfo info;

    RemoveSharedUserAction(ShareSettingActivity activity, SharedUserInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void invoke() {
        activity.showLoading(true);
        // The whole user record goes along with its id, so the network layer gets both.
        activity.m_netManager.deleteShareUser(info, activity.folderInfo.getId(), info.userId);
    }
}
