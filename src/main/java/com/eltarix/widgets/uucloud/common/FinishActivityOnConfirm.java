/*
 * A dialog callback that finishes the held activity when invoked; showError attaches it for code
 * 24403.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Activity;

class FinishActivityOnConfirm implements ActionCallback {
    private final Activity activity;

    FinishActivityOnConfirm(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
        activity.finish();
    }
}
