/*
 * Applies the same rule as DialogSearchKeyBlocker in one expression: only an unrepeated key code
 * 84 is consumed.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogSearchKeyFilter implements DialogInterface.OnKeyListener {
    DialogSearchKeyFilter() {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == 84 && event.getRepeatCount() == 0;
    }
}
