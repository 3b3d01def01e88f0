/*
 * Action given to UploadManager's mobile-data warning dialog for its settings button. It starts
 * UCloudSettingActivity from the activity that asked for the upload; that activity is both the
 * intent's context and the launcher, and the manager reference is only stored.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eltarix.widgets.uucloud.activity.setting.UCloudSettingActivity;

class OpenSettingsFromDialogAction implements ActionCallback {
    private final Activity activity;
    final UploadManager manager;

    OpenSettingsFromDialogAction(UploadManager manager, Activity activity2) {
        this.manager = manager;
        this.activity = activity2;
    }

    @Override
    public void invoke() {
        Context context = this.activity;
        Intent intent = new Intent(this.activity, UCloudSettingActivity.class);
        context.startActivity(intent);
    }
}
