/*
 * Runnable that shows the app update prompt as a MessageDialog, titled with the alert string and
 * showing the server's update message. It uses the same DialogUtils hash-and-message check as
 * ShowDialogTask to avoid showing it twice. The OK button follows the update link, and a cancel
 * button is added only when the update is not forced.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Activity;

import com.eltarix.widgets.uucloud.network.response.UpdateRes;
import com.eltarix.widgets.uucloud.office.R;

class UpdateDialogTask implements Runnable {
    private final Activity activity;
    private final ActionCallback cancelAction;
    private final boolean forceUpdate;
    private final UpdateRes update;

    UpdateDialogTask(UpdateRes item, Activity context, boolean mandatory, ActionCallback onCancel) {
        this.update = item;
        this.activity = context;
        this.forceUpdate = mandatory;
        this.cancelAction = onCancel;
    }

    @Override
    public void run() {
        String msg = this.update.updateMsg;
        String title = this.activity.getString(R.string.alert);
        int currentHash = this.activity.hashCode();
        if (!DialogUtils.isSameDialog(currentHash, msg) && !this.activity.isFinishing()) {
            DialogUtils.lastHashCode = currentHash;
            DialogUtils.lastMessage = msg;
            MessageDialog dialog = new MessageDialog(this.activity);
            dialog.setTitleText(title);
            dialog.setMessage(msg);
            // A forced update labels OK with UPDATE_CONFIRM; an optional one uses CONFIRM.
            int okTextId = !this.forceUpdate ? R.string.CONFIRM : R.string.UPDATE_CONFIRM;
            dialog.setOkButton(this.activity.getString(okTextId), new UpdateLinkClickListener(this, this.activity, this.update));
            if (!this.forceUpdate) {
                dialog.setCancelButton(this.activity.getString(R.string.CANCEL), new UpdateCancelClickListener(this, this.cancelAction));
            }
            // The back key never cancels this dialog, so for a forced update the only way out is
            // the update button.
            dialog.setCancelable(false);
            // A forced update passes button flags 2; an optional one passes 3.
            if (this.forceUpdate) {
                dialog.setButtonFlags(2);
            } else {
                dialog.setButtonFlags(3);
            }
            dialog.show();
        }
    }
}
