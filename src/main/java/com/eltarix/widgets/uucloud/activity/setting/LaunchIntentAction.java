/*
 * Callback that turns on the auto-login preference and then starts the held intent from the
 * setting activity, expecting a result back.
 */
package com.eltarix.widgets.uucloud.activity.setting;

import android.content.Intent;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

class LaunchIntentAction implements ActionCallback {

    final UCloudSettingActivity activity;
    private final Intent intent;

    LaunchIntentAction(UCloudSettingActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void invoke() {
        UCloudPreferences.setAutoLogin(true);
        // Request code 200 comes back to the activity's onActivityResult when this launch returns,
        // so the result handling must match it.
        activity.startActivityForResult(intent, 200);
    }
}
