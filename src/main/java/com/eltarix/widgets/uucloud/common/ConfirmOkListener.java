/*
 * Handles the OK button of the confirm dialog. It resets DialogUtils state, runs the OK callback
 * when one was given, then dismisses the dialog.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.DialogInterface;

class ConfirmOkListener implements DialogInterface.OnClickListener {
    final ShowConfirmTask parent;
    private final ActionCallback callback;

    ConfirmOkListener(ShowConfirmTask paramShowConfirmTask, ActionCallback paramActionCallback) {
        this.parent = paramShowConfirmTask;
        this.callback = paramActionCallback;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        DialogUtils.resetState();
        if (this.callback != null) {
            this.callback.invoke();
        }
        paramDialogInterface.dismiss();
    }
}
