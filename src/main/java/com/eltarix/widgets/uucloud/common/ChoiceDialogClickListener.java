/*
 * Choice dialog listener: clears DialogUtils' shared dialog state, passes the clicked index to an
 * optional IndexListener, then dismisses the dialog.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.DialogInterface;

class ChoiceDialogClickListener implements DialogInterface.OnClickListener {
    private final IndexListener callback;

    ChoiceDialogClickListener(IndexListener listener) {
        this.callback = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogUtils.resetState();
        if (this.callback != null) {
            this.callback.onIndexChanged(which);
        }
        dialog.dismiss();
    }
}
