/*
 * When invoked, stores an empty string through setUsimSerial and then asks the activity to log
 * out.
 */
package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

class LogoutClearCallback implements ActionCallback {
    final BaseActivity activity;
    LogoutClearCallback(final BaseActivity a) { this.activity = a; }

    @Override
    public void invoke() {
        UCloudPreferences.setUsimSerial("");
        activity.doLogout();
    }
}
