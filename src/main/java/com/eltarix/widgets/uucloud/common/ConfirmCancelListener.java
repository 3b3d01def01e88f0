/*
 * Handles the Cancel button of the confirm dialog that ShowConfirmTask builds. It resets
 * DialogUtils state, runs the optional cancel callback, then dismisses the dialog.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.DialogInterface;

class ConfirmCancelListener implements DialogInterface.OnClickListener {
    final ShowConfirmTask parent;
    private final ActionCallback callback;

    ConfirmCancelListener(ShowConfirmTask paramShowConfirmTask, ActionCallback paramActionCallback) {
        this.parent = paramShowConfirmTask;
        this.callback = paramActionCallback;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        DialogUtils.resetState();
        // With no callback, Cancel only resets state and closes the dialog.
        if (this.callback != null) {
            this.callback.invoke();
        }
        paramDialogInterface.dismiss();
    }
}
