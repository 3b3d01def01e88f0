/*
 * Handles a choice in a dialog list. It calls DialogUtils.resetState, reports the chosen index to
 * the optional listener, then dismisses the dialog, even when no listener is set.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {
    private final IndexListener listener;

    ChoiceClickListener(IndexListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogUtils.resetState();

        if (listener != null) {
            listener.onIndexChanged(which);
        }

        dialog.dismiss();
    }
}
