/*
 * Cancel listener that clears DialogUtils' shared dialog state before dismissing the cancelled
 * dialog.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    DialogCancelListener() {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DialogUtils.resetState();
        dialog.dismiss();
    }
}
