/*
 * Dialog key listener that consumes only the first press of key code 84 by returning true. Repeats
 * and all other keys pass through.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogSearchKeyBlocker implements DialogInterface.OnKeyListener {
    DialogSearchKeyBlocker() {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == 84 && event.getRepeatCount() == 0) {
            return true;
        }
        return false;
    }
}
