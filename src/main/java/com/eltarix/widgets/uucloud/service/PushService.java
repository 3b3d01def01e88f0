/*
 * Android service that builds an API client on creation and asks the KPNS library for an instance,
 * handing it a PushInitListener tied to this service. When push is disabled in AppPreferences it
 * stops itself; otherwise it asks to be kept running. Server replies come back through
 * NetworkCallback, and a push-register reply sets the stored registration flag.
 */
package com.eltarix.widgets.uucloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.eltarix.widgets.uucloud.network.ApiClient;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.NetworkListener;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.PushRegisterRes;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.wellevik.lib.KPNSApis;

public class PushService extends Service implements NetworkListener {
    ApiClient networkClient;
    private boolean registered = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only as a started service.
        return null;
    }

    @Override
    public void onCreate() {
        networkClient = new ApiClient(getApplicationContext(), this);

        registered = false;

        Logger2.log("PushService onCreate()");

        KPNSApis.requestInstance(this, new PushInitListener(this));
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.log("Received start id " + startId + ": " + intent);
        // Push is disabled in the settings, nothing to keep running for
        if (!AppPreferences.isPushEnable()) {
            stopSelf();
        }

        // START_STICKY asks the system to recreate the service if its process is killed while it
        // is started.
        return START_STICKY;
    }

    private void handlePushRegisterResponse(BaseRes msg){
        PushRegisterRes res = (PushRegisterRes) BaseRes.parse(PushRegisterRes.class, msg);
        // Only a result of 0 counts as success; any other value clears the flag, even after an
        // earlier success.
        if(msg.getResult() == 0) {
            Logger2.d("proccessPushRegister Success");
            AppPreferences.setPushDataReg(true);
        }else{
            Logger2.d("proccessPushRegister Failed");
            AppPreferences.setPushDataReg(false);
        }
    }

    @Override
    public boolean NetworkCallback(Object tag, ApiEndpoint id, BaseRes result) {
        // Only the push-register endpoint is handled here; replies from other endpoints are
        // ignored.
        switch(id){
            case PT_SET_PUSHSERVICE_APP_REGISTER:
                handlePushRegisterResponse(result);
                break;
            default:
                break;
        }

        return false;
    }
}
