/*
 * A dialog callback that finishes the held activity; showError attaches it whenever the caller is
 * the launcher activity.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Activity;

class FinishLauncherOnDismiss implements ActionCallback {
    private final Activity activity;

    FinishLauncherOnDismiss(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
        activity.finish();
    }
}
