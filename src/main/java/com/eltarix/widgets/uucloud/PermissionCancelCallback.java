/*
 * Ends the permission activity with RESULT_CANCELED, so the activity that started it for a result
 * gets a cancelled outcome.
 */
package com.eltarix.widgets.uucloud;

import android.app.Activity;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class PermissionCancelCallback implements ActionCallback {
    final PermissionActivity activity;
    PermissionCancelCallback(final PermissionActivity a) { this.activity = a; }

    @Override
    public void invoke() {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
