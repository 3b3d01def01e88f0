/*
 * Closes its LoadingDialog when a posted message arrives, whatever its what value, after first
 * removing any pending what 0 timeout.
 */
package com.eltarix.widgets.uucloud.common;

import android.os.Handler;
import android.os.Message;

class TimeoutHandler extends Handler {
    final LoadingDialog dialog;
    
    TimeoutHandler(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        removeMessages(0);
        dialog.dismiss();
    }
}
