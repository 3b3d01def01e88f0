/*
 * Watches connectivity broadcasts that carry a NetworkInfo extra. When a mobile or WiMAX network
 * becomes connected, it rebroadcasts "action_network_change_3g" to this package's permission
 * holders. The first broadcast this instance sees is dropped, and MMS networks are ignored. A
 * disconnect is also ignored while any network on the device is still connected or connecting.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.eltarix.widgets.uucloud.util.Logger2;

public class ConnectivyBroadcastReceiver extends BroadcastReceiver {
    /**
     * Per instance: the first non-MMS broadcast only clears this flag.
     */
    private boolean skipFirst = true;
    private NetworkInfo networkInfo;

    private String pendingTextD = "";
    private String pendingTextE = "";

    
    private static final int[] MONITORED_TYPES = new int[] { ConnectivityManager.TYPE_MOBILE,                ConnectivityManager.TYPE_WIMAX, };
    
    /**
     * Linear scan of MONITORED_TYPES; for example TYPE_WIMAX gives true and TYPE_WIFI gives false.
     */
    private boolean containsType(int type) {
        boolean contains = false;
        for (int entry : MONITORED_TYPES) {
            if (entry == type) {
                contains = true;
            }
        }

        return contains;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        if (null != networkInfo) {
            Logger2.log("NetworkInfo = " + networkInfo.toString());

            // Checked before skipFirst, so MMS events never use up the skipped first broadcast.
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE_MMS) {
                return;
            }
            
            if (skipFirst) {
                skipFirst = false;
                return;
            }

            // 연결이 끊겼어도 다른 네트워크가 연결(중)이면 무시한다
            if (!networkInfo.isConnected()) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Any connected or connecting entry ends handling; for example, losing Wi-Fi while
                // mobile data is up sends nothing.
                NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
                for (NetworkInfo info : networkInfos) {
                    if (info.isConnectedOrConnecting()) {
                        return;
                    } 
                }
            }

            if (networkInfo.isConnected() && containsType(networkInfo.getType())) {
                // The second argument is a permission name equal to the package name, so only
                // receivers holding that permission get the broadcast.
                context.sendBroadcast(new Intent("action_network_change_3g"), context.getPackageName());
            } else {
                if (networkInfo.isConnected() && !containsType(networkInfo.getType())
                        || networkInfo.isConnected()) {

                }
            }
        }

    }
}
