/*
 * A dialog callback that sends a broadcast with a fixed action, limited to receivers holding a
 * permission named after the app's package; showError attaches it for code 30900.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Activity;
import android.content.Intent;

class SendTestBroadcastOnDismiss implements ActionCallback {
    private final Activity activity;

    SendTestBroadcastOnDismiss(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
        activity.sendBroadcast(
                new Intent("com.eltarix.widgets.uucloud.office.common.test"),
                activity.getPackageName());
    }
}
