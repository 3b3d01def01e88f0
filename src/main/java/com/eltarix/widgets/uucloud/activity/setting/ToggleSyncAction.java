/*
 * Callback that sets the change flag on the activity's copy-to-gallery switch and then stores the
 * copy-to-gallery preference as false.
 */
package com.eltarix.widgets.uucloud.activity.setting;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

class ToggleSyncAction implements ActionCallback {

    final UCloudSettingActivity activity;

    ToggleSyncAction(UCloudSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
        activity.copyToGallerySwitch.setSwitchChange(true);
        UCloudPreferences.setCopyToGallery(false);
    }
}
