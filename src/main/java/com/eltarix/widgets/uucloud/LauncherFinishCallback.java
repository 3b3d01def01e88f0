/*
 * Action callback that finishes the launcher activity it was built with when invoked.
 */
package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class LauncherFinishCallback implements ActionCallback {
    final LauncherActivity activity;
    LauncherFinishCallback(final LauncherActivity a) { this.activity = a; }

    @Override
    public void invoke() {
        activity.finish();
    }
}
