/*
 * Decline callback of the restore-mode choice dialog; it reports result 2, cancelled, to the
 * owning ContactsRestore's listener.
 */
package com.eltarix.widgets.uucloud.contacts;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class RestoreDeclineAction implements ActionCallback {
    final ContactsRestore parent;

    RestoreDeclineAction(ContactsRestore parent) {
        this.parent = parent;
    }

    @Override
    public void invoke() {
        parent.resultListener.onResult(2);
    }
}
