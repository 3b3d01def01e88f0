/*
 * Dialog action that opens the system Settings screen through the stored context and, when built
 * with the test flag set, also sends a broadcast with a fixed action string.
 */
package com.eltarix.widgets.uucloud;

import android.content.Context;
import android.content.Intent;

import com.eltarix.widgets.uucloud.common.ActionCallback;

/**
 * Listener for opening Android system settings.
 */
class OpenSettingsCallback implements ActionCallback {

    private final Context context;

    final BaseActivity activity;

    private final boolean broadcastTest;

    OpenSettingsCallback(BaseActivity activity, Context c, boolean isTest) {
        this.activity = activity;

        this.context = c;

        this.broadcastTest = isTest;
    }

    @Override
    public void invoke() {
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        // NEW_TASK is needed because the stored context may not be an Activity, and starting an
        // activity from a non-Activity context requires it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (broadcastTest) {
            Intent keypadIntent = new Intent("com.eltarix.widgets.uucloud.office.common.test");
            // The package name is passed as the receiver permission, so only receivers holding a
            // permission of that name get the broadcast.
            context.sendBroadcast(keypadIntent, activity.getApplicationContext().getPackageName());
        }
    }
}
