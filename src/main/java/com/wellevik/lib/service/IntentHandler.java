/*
 * Processes Intents posted as message objects on the given looper, handing each one to the shared
 * PushClientManager to connect to the server.
 */
package com.wellevik.lib.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.WakefulBroadcastReceiver;

final class IntentHandler extends Handler {
    private PushClientService service;

    public IntentHandler(PushClientService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        final Intent intent = (Intent) msg.obj;
        final PushClientManager pushClientManager = PushClientManager.getInstance(service.getApplicationContext());
        pushClientManager.connectServer(intent);
        // This runs only after connectServer returns, so the wake lock held for this intent covers
        // the whole connection attempt.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
}
