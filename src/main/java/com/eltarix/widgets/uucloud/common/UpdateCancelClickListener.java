/*
 * Cancel button listener for UpdateDialogTask. It clears DialogUtils' shared dialog state and runs
 * the optional cancel action, but does not dismiss the dialog itself.
 */
package com.eltarix.widgets.uucloud.common;

import android.view.View;

class UpdateCancelClickListener implements View.OnClickListener {
    private final ActionCallback action;
    final UpdateDialogTask task;

    UpdateCancelClickListener(UpdateDialogTask updateDialogTask, ActionCallback mAction) {
        this.task = updateDialogTask;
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
