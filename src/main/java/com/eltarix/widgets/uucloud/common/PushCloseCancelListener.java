/*
 * On cancel of the popup dialog, dismisses it and finishes the PushPopupActivity, the same as
 * PushCancelListener.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.DialogInterface;

class PushCloseCancelListener implements DialogInterface.OnCancelListener {
    final PushPopupActivity activity;

    PushCloseCancelListener(PushPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        activity.finish();
    }
}
