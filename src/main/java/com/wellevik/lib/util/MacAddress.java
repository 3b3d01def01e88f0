package com.wellevik.lib.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.util.Timer;

/**
 * Mac address class for getting it.
 * 
 */
final public class MacAddress {

    private Timer timer;
    /**
     * time out flag used by {@link TimeoutTask}.
     */
    boolean timedOut = false;
    private Context context;

    public MacAddress(Context _context) {

        Logger.d(getClass(), "MacAddr::MacAddr()");
        context = _context;
    }

    /**
     * strip colon
     * 
     * @param addr
     *            input address
     * @return stripped address
     */
    static private String stripColons(String addr) {
        return addr.replace(":", "");
    }

    /**
     * Get current Mac Address. this function block until it gets mac address.
     * 
     * @return MacAddress
     * @throws Exception
     *             error occurred exception object
     */
    public final String getMacAddress2() throws Exception {

        Logger.d(getClass(), "MacAddr::getMacAddress()");

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        String macaddr = wifiManager.getConnectionInfo().getMacAddress();
        if (macaddr != null && macaddr.length() > 0) {
            return stripColons(macaddr);
        }

        // With wifi on but no address reported, waiting would not help, so it fails at once.
        if (wifiManager.isWifiEnabled()) {
            throw new Exception("wifi is enabled, but mac address is null");
        }

        boolean wifiWasDisabled = false;

        int state = wifiManager.getWifiState();
        Logger.d(getClass(), "getMacAddress : current wifi state > " + state);
        switch (state) {
        case WifiManager.WIFI_STATE_DISABLED:
        case WifiManager.WIFI_STATE_DISABLING:
        case WifiManager.WIFI_STATE_UNKNOWN:
            // this flag for re-disable
            wifiWasDisabled = true;
            Logger.d(getClass(), "getMacAddress : enable Wifi...");
            // Wifi is turned on only to read the address; wifiWasDisabled makes sure it is
            // switched back off afterwards.
            wifiManager.setWifiEnabled(true);
            break;
        default:
            break;
        }

        // start timer
        timer = new Timer();
        // After 1000 ms TimeoutTask sets timedOut from the timer thread, which ends the 100 ms
        // polling loop below.
        timer.schedule(new TimeoutTask(this), 1000);

        while (timedOut == false) {

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Logger.e(getClass(), e);
                // On interrupt the loop stops early; macaddr may still be null and then leads to
                // the exception below.
                break;
            }

            if (wifiManager.isWifiEnabled() == true) {
                macaddr = wifiManager.getConnectionInfo().getMacAddress();
                break;
            }
        }

        try {
            timer.cancel();
        } catch (Exception e) {
            Logger.e(getClass(), e);
        }

        // if wifi was enabled here, disable it again.
        if (wifiWasDisabled == true) {
            wifiManager.setWifiEnabled(false);
        }

        // Fails on timeout, or when wifi came up but still reported no address.
        if (timedOut == true || macaddr == null || macaddr.length() <= 0) {
            throw new Exception("can not get mac address...");
        }

        return stripColons(macaddr);
    }
}
