/*
 * A dialog callback that finishes the held activity; showError attaches it for codes it marks to
 * finish.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Activity;

class FinishActivityOnDismiss implements ActionCallback {
    private final Activity activity;

    FinishActivityOnDismiss(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
        activity.finish();
    }
}
