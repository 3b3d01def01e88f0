/*
 * Handles the service's startup message. For what 1, it stops the service if occupyMainLibrary
 * fails. Otherwise it creates a background HandlerThread, whose looper drives a new IntentHandler,
 * and then registers the receivers.
 */
package com.wellevik.lib.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.wellevik.lib.util.Logger;

final class StartHandler extends Handler {
    private PushClientService service;

    public StartHandler(PushClientService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages with any other code are ignored.
        if(msg.what == 1) {
            // A false result ends startup here, so no thread, handler or receivers are created.
            if(!service.occupyMainLibrary()) {
                Logger.d(getClass(), "onCreate :: Call Status [555-1]");
                service.stopWithReason("메인 라이브러리가 있어서 종료합니다.");
                return;
            }

            Logger.d(service.getClass(), "onCreate :: Call Status [666]");

            Logger.d(service.getClass(), "서비스가 시작되었습니다.");

            Logger.d(service.getClass(), "onCreate :: Call Status [777]");

            HandlerThread ht = new HandlerThread("KPNS-Client", android.os.Process.THREAD_PRIORITY_BACKGROUND);
            ht.start();

            Logger.d(service.getClass(), "onCreate :: Call Status [888]");
            // Both looper and intentHandler are set on the service before registerReceivers is
            // called.
            service.looper = ht.getLooper();
            service.intentHandler = new IntentHandler(service, service.looper);

            service.registerReceivers();

            Logger.d(service.getClass(), "onCreate :: Call Status [999]");
        }
    }
}
