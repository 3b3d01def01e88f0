/*
 * Lazily created singleton that reports through a SamClient. Setup reports the launch, openMenu
 * sends codes through reportScreen, closeMenu sends them through reportUserId, and release reports
 * logout. openMenu and closeMenu create the instance on demand with the application context.
 * release drops the instance, so the next call starts a new client. Every static entry point
 * swallows exceptions.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.Context;

import com.net.relay.SamClient;
import com.eltarix.widgets.uucloud.UCloudApplication;
import com.eltarix.widgets.uucloud.share.AppUtils;
import com.eltarix.widgets.uucloud.util.DeviceInfo2;
import com.eltarix.widgets.uucloud.util.Logger2;

public class SamMenuManager {
    private static SamMenuManager instance;

    private SamClient client;
    private int menuOffset;

    private SamMenuManager(Context context) {
        setup(context);
    }

    public static synchronized void release() {
        try {
            if (SamMenuManager.instance != null) {
                SamMenuManager.instance.shutdown();
                SamMenuManager.instance = null;
            }
        }
        catch(Exception ex) {

        }
    }

    public static void closeMenu(int id) {
        try {
            SamMenuManager.init(UCloudApplication.getAppContext());
            // If init failed, instance is still null and this call throws. The exception is
            // caught, so the report is skipped without notice.
            SamMenuManager.instance.closeMenuItem(id);
        }
        catch(Exception ex) {

        }
    }

    public static synchronized void init(Context context) {
        try {
            if(SamMenuManager.instance == null) {
                SamMenuManager.instance = new SamMenuManager(context);
            }
        }
        catch(Exception ex) {

        }

    }

    public static void openMenu(int id) {
        try {
            SamMenuManager.init(UCloudApplication.getAppContext());
            SamMenuManager.instance.openMenuItem(id);
        }
        catch(Exception ex) {

        }
    }

    private void setup(Context context) {
        // The market code passed to the client is "4" when AppUtils.isFeatureEnabled is true,
        // otherwise "1".
        String code = AppUtils.isFeatureEnabled(context) ? "4" : "1";
        Logger2.log("SAM_APP_CODE = YOUR_APPID");
        Logger2.log("app version = " + DeviceInfo2.getAppVersionName(context));
        Logger2.log("marketCode = " + code);
        Logger2.log("SAM_PORT = 38004");

        this.client = SamClient.getInstance(context, "YOUR_APPID", DeviceInfo2.getAppVersionName(context), code, "38004", false);
        this.client.reportLaunch();
        // openMenuItem and closeMenuItem add this offset to every id before formatting it.
        this.menuOffset = 500;
    }

    private void closeMenuItem(int id) {
        // Example: id 7 becomes 507 and is sent as "507". %03d pads only results below 100; id
        // -490 gives 10, sent as "010".
        id += this.menuOffset;
        String code = String.format("%03d", new Object[]{Integer.valueOf(id)});
        Logger2.debug("closeMenu = " + code);
        this.client.reportUserId(code);
    }

    private void openMenuItem(int id) {
        id += this.menuOffset;
        String code = String.format("%03d", new Object[]{Integer.valueOf(id)});
        Logger2.debug("openMenu = " + code);
        this.client.reportScreen(code);
    }

    public void shutdown() {
        this.client.reportLogout();
    }
}
