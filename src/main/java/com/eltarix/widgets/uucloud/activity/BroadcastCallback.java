/*
 * Sends a broadcast through the home activity, limited by a receiver permission, and then stores
 * true as the screen-off preference.
 */
package com.eltarix.widgets.uucloud.activity;

import android.content.Intent;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

class BroadcastCallback implements ActionCallback {

    final UCloudHomeActivity activity;

    BroadcastCallback(UCloudHomeActivity homeactivity) {
        activity = homeactivity;
    }

    @Override
    public void invoke() {
        // The second argument of sendBroadcast is the receiver permission, and here it is the
        // app's own package name.
        activity.sendBroadcast(new Intent("com.eltarix.widgets.uucloud.office.common.test"), activity.getApplicationContext().getPackageName());
        UCloudPreferences.setScreenOff(true);
    }
}
