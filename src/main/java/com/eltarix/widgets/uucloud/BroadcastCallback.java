/*
 * Action callback that, only when its enabled flag was set at construction, sends a broadcast with
 * a fixed action that only receivers holding a permission named after the app's package can get.
 */
package com.eltarix.widgets.uucloud;

import android.content.Context;
import android.content.Intent;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class BroadcastCallback implements ActionCallback {
    final BaseActivity activity;
    private final boolean enabled;
    private final Context context;
    BroadcastCallback(final BaseActivity a, final boolean enabled, final Context context) {
        this.activity = a;
        this.enabled = enabled;
        this.context = context;
    }

    @Override
    public void invoke() {
        if (enabled) {
            context.sendBroadcast( new Intent("com.eltarix.widgets.uucloud.office.common.test"),
                    activity.getApplicationContext().getPackageName());
        }
    }
}
