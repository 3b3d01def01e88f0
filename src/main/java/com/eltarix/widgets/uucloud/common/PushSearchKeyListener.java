/*
 * Applies the same rule as PushSearchKeyCloseListener: returns true only for KEYCODE_SEARCH with
 * repeat count 0. That press is consumed and everything else passes through.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PushSearchKeyListener implements DialogInterface.OnKeyListener {
    final PushPopupActivity activity;

    PushSearchKeyListener(PushPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH
                && event.getRepeatCount() == 0) {
            return true;
        }

        return false;
    }
}
