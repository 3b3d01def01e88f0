/*
 * When the popup dialog is cancelled, dismisses it and finishes the hosting PushPopupActivity.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.DialogInterface;

class PushCancelListener implements DialogInterface.OnCancelListener {
    final PushPopupActivity activity;

    PushCancelListener(PushPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        activity.finish();
    }
}
