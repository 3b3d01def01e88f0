/*
 * Callback that sets the change flag on the activity's mobile network switch and then stores the
 * network state as off in the preferences.
 */
package com.eltarix.widgets.uucloud.activity.setting;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

class ResetOptionAction implements ActionCallback {

    final UCloudSettingActivity activity;

    ResetOptionAction(UCloudSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
        // Like the network switch reset elsewhere, the switch flag is set first and the preference
        // written second, on every invoke.
        activity.mobileNetworkSwitch.setSwitchChange(true);
        UCloudPreferences.setNetworkState(false);
    }
}
