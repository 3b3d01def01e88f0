/*
 * Handles the pick in the restore-mode list by showing a confirmation dialog. Confirming starts
 * the restore with the picked index as its mode, and cancelling reports result 2 through
 * RestoreCancelAction.
 */
package com.eltarix.widgets.uucloud.contacts;

import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.common.IndexListener;
import com.eltarix.widgets.uucloud.office.R;

class ContactsAskListener implements IndexListener {
    final ContactsRestore parent;

    ContactsAskListener(ContactsRestore parent) {
        this.parent = parent;
    }

    @Override
    public void onIndexChanged(int index) {
        DialogUtils.showConfirmWithCancel(parent.activity,
                R.string.CONTACTS_DOWNLOAD_TITLE,
                R.string.CONTACTS_DOWNLOAD_ASK_MESSAGE,
                new RestoreStarter(this, index),
                new RestoreCancelAction(this));
    }
}
