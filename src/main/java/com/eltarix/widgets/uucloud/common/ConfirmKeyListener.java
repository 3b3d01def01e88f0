/*
 * Key filter for the confirm dialog that swallows the search key while the dialog is up.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ConfirmKeyListener implements DialogInterface.OnKeyListener {
    final ShowConfirmTask parent;

    ConfirmKeyListener(ShowConfirmTask paramShowConfirmTask) {
        this.parent = paramShowConfirmTask;
    }

    public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent) {
        boolean isSearch = false;
        // 84 is KeyEvent.KEYCODE_SEARCH. Only the first press is consumed, so repeats and all
        // other keys fall through to default handling.
        if ((paramInt == 84) && (paramKeyEvent.getRepeatCount() == 0)) {
            isSearch = true;
        }
        return isSearch;
    }
}
