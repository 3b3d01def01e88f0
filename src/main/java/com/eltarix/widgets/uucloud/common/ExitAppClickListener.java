/*
 * Dialog button listener that ends the whole process through System.exit(0), whichever button was
 * pressed.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.DialogInterface;

class ExitAppClickListener implements DialogInterface.OnClickListener {
    ExitAppClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        System.exit(0);
    }
}
