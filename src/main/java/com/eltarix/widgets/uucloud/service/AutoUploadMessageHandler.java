package com.eltarix.widgets.uucloud.service;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the string resource given as the message id as a toast.
 */
class AutoUploadMessageHandler extends Handler {

    final AutoUploadService service;

    AutoUploadMessageHandler(AutoUploadService service) {
        super();
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.what must be a string resource id, or getString throws.
        service.showToast(service.getString(msg.what));
    }
}
