/*
 * Cancels the owning ListDialog when its cancel button is clicked, so the dialog's cancel handling
 * runs rather than a plain dismissal.
 */
package com.eltarix.widgets.uucloud.common;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ListDialog dialog;

    CancelClickListener(ListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
