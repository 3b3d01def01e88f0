/*
 * Dialog button listener that clears DialogUtils' shared dialog state and runs an optional action.
 * Unlike ActionDialogClickListener, it never calls dismiss itself.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.DialogInterface;

class ActionOnlyClickListener implements DialogInterface.OnClickListener {
    private final ActionCallback action;

    ActionOnlyClickListener(ActionCallback mAction) {
        this.action = mAction;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        DialogUtils.resetState();
        if (this.action != null) {
            this.action.invoke();
        }
    }
}
