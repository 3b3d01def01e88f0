/*
 * Responds to test and verification intents by switching server addresses, reporting client state,
 * or toggling verification mode. Results are broadcast back to fixed receiver classes in a
 * separate package. handleAction picks a branch by the intent action string. Each branch updates
 * the shared static overrides in Utils and KPODHttpClient and then sends a reply intent that
 * reuses the same action. The verificationMode flag is static, so it applies across the process.
 * Turning it off also clears both server-address overrides and resets the logging levels of Logger
 * and NsrmService.
 */
package com.wellevik.lib.verification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevik.lib.database.DbMsgLog;
import com.wellevik.lib.nsrm.NsrmApi;
import com.wellevik.lib.nsrm.NsrmService;
import com.wellevik.lib.nsrm.http.KPODHttpClient;
import com.wellevik.lib.service.PushClientService;
import com.wellevik.lib.util.Logger;
import com.wellevik.lib.util.Prefs;
import com.wellevik.lib.util.Utils;

/**
 * Handler class using for triggering intent actions.
 */
public final class IntentActionHandler {
    /**
     * verification mode (if it's true, app is working for test)
     */
    public static boolean verificationMode = false;

    /**
     * Actions that are empty or unrecognised return without any effect. The
     * REQUEST_CLIENT_REGISTER action is accepted but does nothing.
     */
    public static void handleAction(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if ("CHECK_SERVER_INFO".equals(action)) {
            Intent ipChangeIntent = new Intent();

            // With no forced load-balancer IP, the reply reports the default host on port 15001.
            // Otherwise it reports the forced IP and port.
            if (TextUtils.isEmpty(Utils.getForceLbIp())) {
                ipChangeIntent.putExtra("KPNS_IP", "loadbalancer.push.example");
                ipChangeIntent.putExtra("KPNS_PORT", 15001);
            } else {
                ipChangeIntent.putExtra("KPNS_IP", Utils.getForceLbIp());
                ipChangeIntent.putExtra("KPNS_PORT", Utils.getForceLbPort());
            }

            ipChangeIntent.putExtra("KPOD_IP", KPODHttpClient.getKpodIp());
            ipChangeIntent.putExtra("KPOD_PORT", KPODHttpClient.getKpodPort());

            sendToIpChangeReceiver(context, action, ipChangeIntent);
        } else if ("KPNS_SERVER_INFO_CHANGE".equals(action)) {
            //apply the new server ip/port
            Bundle bundle = intent.getExtras();
            String ip = bundle.getString("IP_VALUE");
            // Bundle.getInt returns 0 when PORT_VALUE is absent.
            int port = bundle.getInt("PORT_VALUE");

            Utils.setForceLbIp(ip);
            Utils.setForceLbPort(port);

            Intent ipChangeIntent = new Intent();
            ipChangeIntent.putExtra("TYPE", "KPNS");
            // The values are read back through the getters, so the reply shows what was actually
            // stored rather than the raw input.
            ipChangeIntent.putExtra("IP_VALUE", Utils.getForceLbIp());
            ipChangeIntent.putExtra("PORT_VALUE", Utils.getForceLbPort());

            // Sends FINISH_SERVICE to PushClientService after the new address is stored.
            context.startService(new Intent(context, PushClientService.class)
                    .setAction("FINISH_SERVICE"));

            sendToIpChangeReceiver(context, action, ipChangeIntent);
        } else if ("KPOD_SERVER_INFO_CHANGE".equals(action)) {
            //apply the new server ip/port
            Bundle bundle = intent.getExtras();
            String ip = bundle.getString("IP_VALUE");
            int port = bundle.getInt("PORT_VALUE");

            KPODHttpClient.setForceKpodIp(ip);
            KPODHttpClient.setForceKpodPort(port);

            // Registration through NsrmApi runs only on API level 20 and above. On older devices a
            // tester log entry is written instead, but the reply is still broadcast.
            if (Build.VERSION.SDK_INT > 19) {
                NsrmApi.requestRegister(context);
            } else {
                DbMsgLog.getInstance().putMsgLogForTester(context,
                        "NSRM API 접근 불가하여 KPOD 서버 연동 로직 실행 불가");
            }

            Intent ipChangeIntent = new Intent();
            ipChangeIntent.putExtra("TYPE", "KPOD");
            ipChangeIntent.putExtra("IP_VALUE", KPODHttpClient.getForceKpodIp());
            ipChangeIntent.putExtra("PORT_VALUE", KPODHttpClient.getForceKpodPort());

            sendToIpChangeReceiver(context, action, ipChangeIntent);
        } else if ("REQUEST_CLIENT_REGISTER".equals(action)) {
            //nothing to do for this action
        } else if ("REQUEST_CLIENT_TOKEN".equals(action)) {
            String clientId = Prefs.getClientId(context);

            // With no stored client ID, the push service is started with START_SERVICE and no
            // reply is sent. Otherwise the ID is logged and sent to the test app's client-check
            // receiver.
            if (clientId == null) {
                Intent serviceListener = new Intent(context, PushClientService.class);
                context.startService(serviceListener.setAction("START_SERVICE"));
            } else {
                DbMsgLog.getInstance().putMsgLogForUser(context,
                        "DeviceEventReceiver ACTION_REQUEST_CLIENT_TOKEN / " + Prefs.getClientId(context));

                Intent til = new Intent();
                til.putExtra("RESULT", "Success");
                til.putExtra("MESSAGE", Prefs.getClientId(context));
                til.setComponent(new ComponentName("android.wellevik.hansol07",
                        "android.wellevik.hansol07.CheckClientFragment$CheckClientReceiver"));
                til.setAction(action);
                context.sendBroadcast(til);
            }
        } else if ("VERIFICATION_MODE_CHANGE".equals(action)) {
            // Mode codes used both in the request and in the reply: 2 switches verification on and
            // 3 switches it off.
            int VERIFY_ON = 2;
            int VERIFY_OFF = 3;

            Bundle bundle = intent.getExtras();
            int changedMode = bundle.getInt("VERIFICATION_MODE");

            // Any value other than 2 or 3 leaves verificationMode unchanged. For example, 5 keeps
            // the current mode, and that mode is still logged and broadcast.
            if (changedMode == VERIFY_ON) { // off -> on
                verificationMode = true;
                Logger.mLogLevel = 2;
                NsrmService.LOGGER_LEVEL = 2;
            } else if (changedMode == VERIFY_OFF) { // on -> off
                verificationMode = false;
                Logger.mLogLevel = 0;
                NsrmService.LOGGER_LEVEL = 0;
                //여기서 KPNS, KPOD 관리자 ip를 off로 바뀌면 로컬 ip를 사용하도록 처리.
                Utils.setForceLbIp(null);
                Utils.setForceLbPort(-1);
                KPODHttpClient.removeForceKpodIp();
                KPODHttpClient.removeForceKpodPort();
            }

            DbMsgLog.getInstance().putMsgLogForUser(context, "DeviceEventReceiver ACTION_VERIFICATION_MODE_CHANGE / " + verificationMode);

            Intent verifyIntent = new Intent();
            verifyIntent.setAction(action);
            verifyIntent.setComponent(new ComponentName("android.wellevik.hansol07",
                    "android.wellevik.hansol07.VerifyReceiver"));
            // RESULT reports the mode after the change as 2 or 3, not the requested value.
            verifyIntent.putExtra("RESULT", (verificationMode) ? VERIFY_ON : VERIFY_OFF);
            context.sendBroadcast(verifyIntent);
        }
    }

    /**
     * 클라이언트의 Keep Alive 결과를 테스트 앱의 수신기로 전달한다.
     */
    public static void sendKeepAlive(Context context, String message) {
        // The explicit component limits delivery to the named receiver class in the test package.
        Intent keepAlive = new Intent();
        keepAlive.setAction("REQUEST_CLIENT_KEEP_ALIVE");
        keepAlive.setComponent(new ComponentName("android.wellevik.hansol07",
                "android.wellevik.hansol07.CheckClientFragment$CheckClientReceiver"));
        keepAlive.putExtra("RESULT", "Success");
        keepAlive.putExtra("MESSAGE", message);
        context.sendBroadcast(keepAlive);
    }

    /**
     * Sets the target component and the action on a reply whose extras the caller has already
     * filled in. The action always repeats the request action, so the receiver can tell which
     * command the reply belongs to.
     */
    private static void sendToIpChangeReceiver(Context context, String action, Intent intent) {
        intent.setComponent(new ComponentName("android.wellevik.hansol07",
                "android.wellevik.hansol07.IPChangeFragment$IPChangeReceiver"));
        intent.setAction(action);
        context.sendBroadcast(intent);
    }
}
