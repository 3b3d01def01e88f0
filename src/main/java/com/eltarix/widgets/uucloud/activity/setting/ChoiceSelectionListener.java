/*
 * Turns the selected choice index into the overwrite-file preference, then asks the setting
 * activity to refresh its redundant-file display, so the stored value is written before the
 * refresh reads it.
 */
package com.eltarix.widgets.uucloud.activity.setting;

import com.eltarix.widgets.uucloud.common.IndexListener;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

class ChoiceSelectionListener implements IndexListener {

    final UCloudSettingActivity activity;

    ChoiceSelectionListener(UCloudSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexChanged(int index) {
        boolean overwrite = false;

        // Only index 1 means overwrite; 0, negative or any other index stores false.
        if (index == 1) {
            overwrite = true;
        }

        UCloudPreferences.setOverwriteFile(overwrite);
        activity.updateRedundantFileState();
    }
}
