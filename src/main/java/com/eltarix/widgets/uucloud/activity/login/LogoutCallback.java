/*
 * Logs the user out when invoked. It clears the activity's web data and internal cache, turns off
 * auto-login, hides any error message, broadcasts a logout action, resets preferences and returns
 * to the login screen.
 */
package com.eltarix.widgets.uucloud.activity.login;

import android.content.Intent;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.io.File;

class LogoutCallback
        implements ActionCallback {
    final ProcessLoginActivity activity;

    LogoutCallback(ProcessLoginActivity param) {
        activity = param;
    }

    @Override
    public void invoke() {
        activity.clearWebData();
        UCloudPreferences.setAutoLogin(false);
        activity.clearInternalCache((File) null);
        activity.showErrorMessage(null);
        Intent intent = new Intent("com.eltarix.widgets.uucloud.office.common.logout");
        // With this overload of sendBroadcast, only receivers holding a permission named after the
        // app's package name get the intent.
        activity.sendBroadcast(intent, activity.getApplicationContext().getPackageName());
        UCloudPreferences.resetAndRestore();
        activity.gotoLoginActivity();
    }
}
