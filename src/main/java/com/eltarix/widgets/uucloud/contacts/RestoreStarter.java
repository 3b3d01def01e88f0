/*
 * Confirm callback that starts a RestoreThread with the picked list index as its mode, so the
 * import runs off the calling thread.
 */
package com.eltarix.widgets.uucloud.contacts;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class RestoreStarter implements ActionCallback {
    final ContactsAskListener parent;
    private final int mode;

    RestoreStarter(ContactsAskListener parent, int mode) {
        this.parent = parent;
        this.mode = mode;
    }

    @Override
    public void invoke() {
        new RestoreThread(this, mode).start();
    }
}
