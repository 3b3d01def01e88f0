/*
 * An ActionCallback whose invoke does nothing; it holds the home activity but never reads it.
 */
package com.eltarix.widgets.uucloud.activity;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class NoOpCallback implements ActionCallback {

    final UCloudHomeActivity activity;

    NoOpCallback(UCloudHomeActivity homeactivity) {
        activity = homeactivity;
    }

    @Override
    public void invoke() {
    }
}
