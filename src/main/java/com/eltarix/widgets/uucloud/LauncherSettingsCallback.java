/*
 * Opens the system Settings screen in a new task and finishes the launcher, which leaves the user
 * in Settings.
 */
package com.eltarix.widgets.uucloud;

import android.content.Intent;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class LauncherSettingsCallback implements ActionCallback {
    final LauncherActivity activity;
    LauncherSettingsCallback(final LauncherActivity a) { this.activity = a; }

    @Override
    public void invoke() {
        final Intent intent = new Intent("android.settings.SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
