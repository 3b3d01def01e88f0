package com.eltarix.widgets.uucloud.common;

import android.content.Context;
import android.content.Intent;

import com.eltarix.widgets.uucloud.activity.setting.UCloudSettingActivity;

/**
 * Action that opens UCloudSettingActivity. The TopBarController's context both builds the intent
 * and starts the activity, so the screen opens from wherever the top bar lives.
 */
class OpenSettingsAction implements ActionCallback {
    final TopBarController topBar;

    OpenSettingsAction(TopBarController controller) {
        this.topBar = controller;
    }

    @Override
    public void invoke() {
        Context context = topBar.getContext();
        Intent intent = new Intent(topBar.getContext(), UCloudSettingActivity.class);
        context.startActivity(intent);
    }
}
