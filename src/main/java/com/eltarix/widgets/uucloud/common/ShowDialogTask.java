/*
 * Runnable that builds and shows a MessageDialog with a title, a message, two buttons and button
 * flags, and avoids repeats through DialogUtils' shared lastHashCode and lastMessage. Each run
 * records the activity's hash and the message before showing. The same message for the same
 * activity is then skipped until a button listener resets that state.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Activity;

class ShowDialogTask implements Runnable {
    private final Activity activity;
    private final CharSequence message;
    private final ActionCallback negativeAction;
    private final String negativeText;
    private final ActionCallback positiveAction;
    private final String positiveText;
    private final String title;
    private final int iconRes;

    ShowDialogTask(Activity context, CharSequence msg, String title2, ActionCallback onCancel, String positiveButtonText, String negativeButtonText, int flags, ActionCallback onOk) {
        this.activity = context;
        this.message = msg;
        this.title = title2;
        this.negativeAction = onCancel;
        this.positiveText = positiveButtonText;
        this.negativeText = negativeButtonText;
        // The constructor's flags argument becomes the value later passed to setButtonFlags.
        this.iconRes = flags;
        this.positiveAction = onOk;
    }

    @Override
    public void run() {
        int currentHash = this.activity.hashCode();
        // Nothing is shown for an activity that is finishing, and in that case the shared state is
        // left unchanged.
        if (!DialogUtils.isSameDialog(currentHash, this.message) && !this.activity.isFinishing()) {
            DialogUtils.lastHashCode = currentHash;
            DialogUtils.lastMessage = this.message;
            MessageDialog dialog = new MessageDialog(this.activity);
            dialog.setTitleText(this.title);
            dialog.setMessage(this.message);
            // Without a negative action the back key cannot cancel the dialog, so the user has to
            // press a button.
            if (this.negativeAction == null) {
                dialog.setCancelable(false);
            }
            dialog.setOkButton(this.positiveText, new DialogPositiveClickListener(this, this.positiveAction));
            dialog.setCancelButton(this.negativeText, new DialogNegativeClickListener(this, this.negativeAction));
            dialog.setButtonFlags(this.iconRes);
            dialog.show();
        }
    }
}
