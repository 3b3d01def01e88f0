/*
 * Turns on the auto-login preference and then starts the stored intent from the controller's
 * activity.
 */
package com.eltarix.widgets.uucloud.activity;

import android.content.Intent;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

class LaunchIntentCallback implements ActionCallback {

    final HomeMenuController controller;
    private final Intent intent;

    @Override
    public void invoke() {
        UCloudPreferences.setAutoLogin(true);
        controller.getActivity().startActivity(intent);
    }

    /**
     * The intent is fixed here and is launched unchanged each time invoke runs.
     */
    LaunchIntentCallback(HomeMenuController homecontroller, Intent intent1) {
        controller = homecontroller;
        intent = intent1;
    }
}
