/*
 * Callback whose invoke returns without doing anything; it keeps the host BaseActivity2 passed at
 * construction.
 */
package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.common.ActionCallback;

/**
 * Listener that does nothing when invoked.
 */
class EmptyCancelCallback implements ActionCallback {

    final BaseActivity2 host;

    EmptyCancelCallback(BaseActivity2 host) {
        this.host = host;
    }

    @Override
    public void invoke() {
    }
}
