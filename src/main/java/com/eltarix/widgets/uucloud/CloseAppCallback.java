/*
 * Dialog action that logs out through the host BaseActivity2 whenever it is invoked.
 */
package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class CloseAppCallback implements ActionCallback {
    final BaseActivity2 host;

    CloseAppCallback(BaseActivity2 host) {
        this.host = host;
    }

    @Override
    public void invoke() {
        host.logout();
    }
}
