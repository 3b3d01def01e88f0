/*
 * Callback whose invoke does nothing; it stores the share setting activity but never reads it.
 */
package com.eltarix.widgets.uucloud.activity.share;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class NoOpAction implements ActionCallback {

    final ShareSettingActivity activity;

    NoOpAction(ShareSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
    }
}
