/*
 * When invoked, asks the launcher activity to start its login activity.
 */
package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class LauncherRetryCallback implements ActionCallback {
    final LauncherActivity activity;
    LauncherRetryCallback(final LauncherActivity a) { this.activity = a; }

    @Override
    public void invoke() {
        activity.startLoginActivity();
    }
}
