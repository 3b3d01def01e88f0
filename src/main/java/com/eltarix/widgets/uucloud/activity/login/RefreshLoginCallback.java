/*
 * Callback that, when invoked, sends the held login activity to its login screen through
 * gotoLoginActivity. The callback does not call finish itself.
 */
package com.eltarix.widgets.uucloud.activity.login;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class RefreshLoginCallback
        implements ActionCallback {
    final ProcessLoginActivity activity;

    RefreshLoginCallback(ProcessLoginActivity param) {
        activity = param;
    }

    @Override
    public void invoke() {
        activity.gotoLoginActivity();
    }
}
