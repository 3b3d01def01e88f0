/*
 * When invoked, shows the push consent dialog if no push choice has been recorded yet. Otherwise
 * the launcher goes straight on past the agreement step.
 */
package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.util.AppPreferences;

class LauncherLoginCheckCallback implements ActionCallback {
    final LauncherActivity activity;
    LauncherLoginCheckCallback(final LauncherActivity a) { this.activity = a; }

    @Override
    public void invoke() {
        if (!AppPreferences.isPushCheck()) {
            activity.showPushAgreeDialog();
        } else {
            activity.proceedAfterAgree();
        }
    }
}
