/*
 * When invoked, turns on the update notification preference and then has the launcher activity
 * check its start conditions again.
 */
package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.util.AppPreferences;

class LauncherInitCallback implements ActionCallback {
    final LauncherActivity activity;
    LauncherInitCallback(final LauncherActivity a) { this.activity = a; }

    @Override
    public void invoke() {
        AppPreferences.setUpdateNoti(true);
        activity.checkStartConditions();
    }
}
