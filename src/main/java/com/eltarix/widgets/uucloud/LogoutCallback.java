/*
 * Action callback that asks its activity to log out when invoked.
 */
package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class LogoutCallback implements ActionCallback  {
    final BaseActivity activity;
    LogoutCallback(final BaseActivity a) { this.activity = a; }

    @Override
    public void invoke() {
        activity.doLogout();
    }
}
