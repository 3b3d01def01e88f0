/*
 * Runnable that shows an OK/Cancel confirm dialog for an activity. It skips the dialog when
 * DialogUtils.isSameDialog reports the same activity and message as the last ones recorded. OK
 * runs okCallback, while Cancel and cancelling the dialog both run cancelCallback. Each listener
 * resets DialogUtils state and dismisses the dialog.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Activity;
import android.app.AlertDialog;

import com.eltarix.widgets.uucloud.office.R;

class ShowConfirmTask implements Runnable {

    private final Activity activity;
    private final ActionCallback cancelCallback;
    private final String message;
    private final ActionCallback okCallback;
    private final String title;

    /**
     * Note the order: message comes before title.
     */
    ShowConfirmTask(Activity paramActivity, String paramString1, String paramString2, ActionCallback paramActionCallback1, ActionCallback paramActionCallback2) {
        this.activity = paramActivity;
        this.message = paramString1;
        this.title = paramString2;
        this.okCallback = paramActionCallback1;
        this.cancelCallback = paramActionCallback2;
    }

    public void run() {
        int whichActivity = this.activity.hashCode();
        if (!DialogUtils.isSameDialog(whichActivity, this.message)) {
            // The activity hash and message are recorded before the finishing check, so they are
            // stored even when no dialog is shown.
            DialogUtils.lastHashCode = whichActivity;
            DialogUtils.lastMessage = this.message;
            android.app.AlertDialog.Builder confirmDalog = DialogUtils.createAlertBuilder(this.activity);
            if (this.title != null) {
                confirmDalog.setCustomTitle(DialogUtils.inflateTitleView(this.activity, this.title));
            }
            confirmDalog.setView(DialogUtils.inflateMessageView(this.activity, this.message));
            confirmDalog.setPositiveButton(R.string.OK, new ConfirmOkListener(this, this.okCallback));
            confirmDalog.setNegativeButton(R.string.CANCEL, new ConfirmCancelListener(this, this.cancelCallback));
            confirmDalog.setOnCancelListener(new ConfirmDismissListener(this, this.cancelCallback));
            confirmDalog.setOnKeyListener(new ConfirmKeyListener(this));
            if (!this.activity.isFinishing()) {
                AlertDialog alertDialog = confirmDalog.create();
                // Touches outside the dialog do not cancel it, which leaves the buttons and the
                // back key as the only ways out.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        }
    }
}
