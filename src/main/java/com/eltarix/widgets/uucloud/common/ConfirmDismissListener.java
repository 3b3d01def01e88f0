/*
 * Runs when the confirm dialog is cancelled without a button, such as by the back key. It matches
 * the Cancel button: it resets DialogUtils state, runs the shared cancel callback if one is
 * present, and dismisses the dialog.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.DialogInterface;

class ConfirmDismissListener implements DialogInterface.OnCancelListener {
    final ShowConfirmTask parent;
    private final ActionCallback callback;

    ConfirmDismissListener(ShowConfirmTask paramShowConfirmTask, ActionCallback paramActionCallback) {
        this.parent = paramShowConfirmTask;
        this.callback = paramActionCallback;
    }

    public void onCancel(DialogInterface paramDialogInterface) {
        DialogUtils.resetState();
        if (this.callback != null) {
            this.callback.invoke();
        }
        paramDialogInterface.dismiss();
    }
}
