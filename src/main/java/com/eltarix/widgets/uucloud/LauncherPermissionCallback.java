/*
 * Consent path of the push choice: records that the choice was made, enables push, then lets the
 * launcher continue past the agreement step.
 */
package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.util.AppPreferences;

class LauncherPermissionCallback implements ActionCallback {
    final LauncherActivity activity;
    LauncherPermissionCallback(final LauncherActivity a) { this.activity = a; }

    @Override
    public void invoke() {
        AppPreferences.setPushCheck(true);
        AppPreferences.setPushEnable(true);
        activity.proceedAfterAgree();
    }
}
