/*
 * Dialog button listener that clears the shared dialog state in DialogUtils, runs an optional
 * action, then dismisses the dialog. Dismissal comes after the action, so the action runs while
 * the dialog is still open.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.DialogInterface;

class ActionDialogClickListener implements DialogInterface.OnClickListener {
    private final ActionCallback action;

    ActionDialogClickListener(ActionCallback mAction) {
        this.action = mAction;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogUtils.resetState();
        if (this.action != null) {
            this.action.invoke();
        }
        dialog.dismiss();
    }
}
