/*
 * Cancel callback of the confirmation dialog; it reaches ContactsRestore through its
 * ContactsAskListener and reports result 2, cancelled.
 */
package com.eltarix.widgets.uucloud.contacts;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class RestoreCancelAction implements ActionCallback {
    final ContactsAskListener parent;

    RestoreCancelAction(ContactsAskListener parent) {
        this.parent = parent;
    }

    @Override
    public void invoke() {
        parent.parent.resultListener.onResult(2);
    }
}
