package com.eltarix.widgets.uucloud.service;

import android.os.Handler;
import android.os.Message;

/**
 * Loads the auto upload table into the queue once new media was stored in it.
 */
class DatabaseCheckHandler extends Handler {

    final AutoUploadService service;

    DatabaseCheckHandler(AutoUploadService service) {
        super();
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any message triggers the load; its what and payload are ignored.
        service.registerNetworkReceiver();
    }
}
