/*
 * Callback that closes the Facebook session between showing and hiding the loading indicator, then
 * clears the stored session preference and refreshes the Facebook auth display.
 */
package com.eltarix.widgets.uucloud.activity.setting;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

class RefreshAccountAction implements ActionCallback {

    final UCloudSettingActivity activity;

    RefreshAccountAction(UCloudSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
        activity.showLoading(true);
        activity.closeFacebookSession();
        activity.showLoading(false);
        UCloudPreferences.clearSession();
        // Runs after clearSession so the display reads the cleared state.
        activity.updateFacebookAuthState();
    }
}
