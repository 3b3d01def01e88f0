package com.eltarix.widgets.uucloud.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A tap on an auto upload notification opens the app.
 */
class AutoUploadReceiver extends BroadcastReceiver {

    final AutoUploadService service;

    AutoUploadReceiver(AutoUploadService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are ignored; every broadcast delivered here opens the app.
        service.openApp();
    }
}
