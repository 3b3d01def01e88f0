/*
 * Turns connectivity broadcasts into status codes for a NetworkStatusListener. A code of 1 means
 * there is no active network or it is not connected. A code of 2 means the network type differs
 * from the last one seen, and 0 means a connection came up after not being connected. The first
 * broadcast after registration only records state. lastNetworkInfo and wasConnected carry the
 * previous state from one call to the next.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkReceiver extends BroadcastReceiver {
    private boolean firstReceive = true;
    NetworkStatusListener listener = null;
    NetworkInfo lastNetworkInfo;
    private boolean wasConnected = false;

    public NetworkReceiver(NetworkStatusListener listener) {
        this.listener = listener;
    }

    public IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        
        // Uses the device's current active network, not the intent's extra; it is null when no
        // network is active.
        NetworkInfo networkInfo =  ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        
        // 등록 직후 처음 들어오는 브로드캐스트는 무시한다
        if (firstReceive) {
            firstReceive = false;
        } else {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (networkInfo == null) {
                    if (listener != null) {
                        listener.onNetworkStatucChanged(1);
                    }
                } else {
                    // A type change is reported before connection state is checked; for example,
                    // switching from Wi-Fi to mobile gives 2 even if the new network is still
                    // connecting.
                    if (lastNetworkInfo != null && networkInfo.getType() != lastNetworkInfo.getType()) {
                        if (listener != null) {
                            listener.onNetworkStatucChanged(2);
                        }
                    } else {
                        if (networkInfo.isConnected()) {
                            if (listener != null) {
                                // Code 0 is sent only on the transition to connected; repeated
                                // connected broadcasts on the same type send nothing.
                                if (!wasConnected) {
                                    listener.onNetworkStatucChanged(0);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onNetworkStatucChanged(1);
                            }
                        }
                    }
                }
            }
        }
        // State is saved on every broadcast, including the ignored first one, so the first real
        // change is compared against it.
        lastNetworkInfo = networkInfo;
        if (lastNetworkInfo == null) {
            wasConnected = false;
        } else {
            wasConnected = lastNetworkInfo.isConnected();
        }
    }
}
