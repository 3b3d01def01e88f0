package com.eltarix.widgets.uucloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eltarix.widgets.uucloud.util.UCloudPreferences;

/**
 * Marks a screen-off so that the next resume asks for the pin (checkPasswordLock) and runs the
 * update check.
 */
class ScreenOffReceiver extends BroadcastReceiver {
    final Context context;
    ScreenOffReceiver(final Context c) { this.context = c; }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the screen-off action sets the flag; any other broadcast delivered to this receiver
        // is ignored.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            UCloudPreferences.setScreenOff(true);
        }
    }
}
