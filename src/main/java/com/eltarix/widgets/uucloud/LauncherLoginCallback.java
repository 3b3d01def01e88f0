/*
 * When invoked, opens the login screen and finishes the launcher, so the launcher does not stay
 * under the login screen in the back stack.
 */
package com.eltarix.widgets.uucloud;

import android.content.Intent;

import com.eltarix.widgets.uucloud.activity.login.LoginActivity;
import com.eltarix.widgets.uucloud.common.ActionCallback;

class LauncherLoginCallback implements ActionCallback {
    final LauncherActivity activity;
    LauncherLoginCallback(final LauncherActivity a) { this.activity = a; }

    @Override
    public void invoke() {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }
}
