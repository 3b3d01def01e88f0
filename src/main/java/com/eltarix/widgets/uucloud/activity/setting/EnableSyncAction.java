/*
 * Callback that stores the copy-to-gallery preference as true on every invoke, leaving the
 * activity's gallery switch untouched.
 */
package com.eltarix.widgets.uucloud.activity.setting;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

class EnableSyncAction implements ActionCallback {

    final UCloudSettingActivity activity;

    EnableSyncAction(UCloudSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
        UCloudPreferences.setCopyToGallery(true);
    }
}
