/*
 * When invoked, sends the user from its activity to the permission check screen.
 */
package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class PermissionCheckCallback implements ActionCallback {
    final BaseActivity activity;

    PermissionCheckCallback(final BaseActivity a) { this.activity = a; }

    @Override
    public void invoke() {
        activity.gotoPermissionCheckActivity();
    }
}
