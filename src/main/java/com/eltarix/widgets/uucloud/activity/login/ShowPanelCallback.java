/*
 * Callback that, when invoked, tells the held login activity to continue past login by calling
 * proceedAfterLogin.
 */
package com.eltarix.widgets.uucloud.activity.login;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class ShowPanelCallback
        implements ActionCallback {
    final ProcessLoginActivity activity;

    ShowPanelCallback(ProcessLoginActivity param) {
        activity = param;
    }

    @Override
    public void invoke() {
        activity.proceedAfterLogin();
    }
}
