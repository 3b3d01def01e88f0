/*
 * Callback that stores the network state as on each time it is invoked; invoke never reads the
 * activity reference it holds.
 */
package com.eltarix.widgets.uucloud.activity.setting;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

class EnableFeatureAction implements ActionCallback {

    final UCloudSettingActivity activity;

    EnableFeatureAction(UCloudSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
        UCloudPreferences.setNetworkState(true);
    }
}
