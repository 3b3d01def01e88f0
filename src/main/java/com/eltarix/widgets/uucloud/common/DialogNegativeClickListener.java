/*
 * Click listener for the cancel button that ShowDialogTask builds. It clears DialogUtils' shared
 * dialog state and runs the optional negative action, but does not dismiss the dialog itself.
 */
package com.eltarix.widgets.uucloud.common;

import android.view.View;

class DialogNegativeClickListener implements View.OnClickListener {
    private final ActionCallback action;
    final ShowDialogTask task;

    DialogNegativeClickListener(ShowDialogTask showDialogTask, ActionCallback mAction) {
        this.task = showDialogTask;
        this.action = mAction;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.resetState();
        if (this.action != null) {
            this.action.invoke();
        }
    }
}
