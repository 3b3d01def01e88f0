/*
 * Closes the MessageDialog given to the constructor when the clicked view is tapped, and keeps the
 * owning PhoneFileFragment in a field alongside it.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.view.View;

import com.eltarix.widgets.uucloud.common.MessageDialog;

class DismissClickListener implements View.OnClickListener {
	final PhoneFileFragment owner;
    private final MessageDialog rootDialog;

    DismissClickListener(final PhoneFileFragment fragment, final MessageDialog dialog) {
        this.owner = fragment;
        this.rootDialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        this.rootDialog.dismiss();
    }
}
