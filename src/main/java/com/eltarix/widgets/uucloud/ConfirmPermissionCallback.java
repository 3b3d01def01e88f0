package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

/**
 * Listener that clears the simple login settings and closes the app.
 */
class ConfirmPermissionCallback implements ActionCallback {

    final BaseActivity2 host;

    ConfirmPermissionCallback(BaseActivity2 host) {
        this.host = host;
    }

    @Override
    public void invoke() {
        // Both simple-login flags are cleared before closing, so the next launch starts without
        // simple login.
        UCloudPreferences.setSimpleLogin(false);
        UCloudPreferences.setCheckedSimpleLogin(false);

        // close app
        host.logout();
    }
}
