/*
 * Callback that, when invoked, closes the login activity it holds by calling finish on it.
 */
package com.eltarix.widgets.uucloud.activity.login;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class ExitCallback
        implements ActionCallback {
    final ProcessLoginActivity activity;

    ExitCallback(ProcessLoginActivity param) {
        activity = param;
    }

    @Override
    public void invoke() {
        activity.finish();
    }
}
