/*
 * Action callback that holds a login activity. Invoking it only finishes that activity and does no
 * other cleanup.
 */
package com.eltarix.widgets.uucloud.activity.login;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class FinishLoginCallback
        implements ActionCallback {
    final ProcessLoginActivity activity;

    FinishLoginCallback(ProcessLoginActivity param) {
        activity = param;
    }

    @Override
    public void invoke() {
        activity.finish();
    }
}
