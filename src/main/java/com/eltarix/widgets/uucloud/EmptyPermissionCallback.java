/*
 * Callback whose invoke returns immediately with no effect; it stores the host BaseActivity2 given
 * to its constructor.
 */
package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.common.ActionCallback;

/**
 * Listener that does nothing when invoked.
 */
class EmptyPermissionCallback implements ActionCallback {

    final BaseActivity2 host;

    EmptyPermissionCallback(BaseActivity2 host) {
        this.host = host;
    }

    @Override
    public void invoke() {
    }
}
