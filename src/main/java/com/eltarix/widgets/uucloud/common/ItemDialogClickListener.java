/*
 * Item dialog listener with the same steps as ChoiceDialogClickListener: clear DialogUtils' state,
 * pass the clicked index to an optional listener, then dismiss.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.DialogInterface;

class ItemDialogClickListener implements DialogInterface.OnClickListener {
    private final IndexListener callback;

    ItemDialogClickListener(IndexListener listener) {
        this.callback = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogUtils.resetState();
        if (this.callback != null) {
            this.callback.onIndexChanged(which);
        }
        dialog.dismiss();
    }
}
