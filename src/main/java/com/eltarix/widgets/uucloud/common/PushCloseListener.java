/*
 * Button handler that dismisses the popup dialog and finishes the PushPopupActivity, whichever
 * button index is passed.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.DialogInterface;

class PushCloseListener implements DialogInterface.OnClickListener {
    final PushPopupActivity activity;

    PushCloseListener(PushPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
