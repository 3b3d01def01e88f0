/*
 * Turns system and app broadcasts into actions on the push client: starting or finishing
 * PushClientService, resetting stored client state, re-registering, or forwarding push data to a
 * target package. onReceive dispatches on the action string and hands connectivity handling, WAP
 * push parsing and push-data unpacking to private helpers in this class. Persistent flags live in
 * Prefs and app records in DbAppInfo. Connectivity changes share one static Handler, so a burst of
 * network events collapses into a single delayed start. Every path that reaches the end of
 * onReceive calls completeWakefulIntent.
 */
package com.wellevik.lib.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.wellevik.lib.KPNSApis;
import com.wellevik.lib.database.DbAppInfo;
import com.wellevik.lib.database.DbMsgLog;
import com.wellevik.lib.database.DbReqToken;
import com.wellevik.lib.verification.IntentActionHandler;
import com.wellevik.lib.push.PushCommandValidator;
import com.wellevik.lib.keepalive.KeepAliveChecker;
import com.wellevik.lib.nsrm.NsrmApi;
import com.wellevik.lib.prefs.PolicyConstants;
import com.wellevik.lib.service.KeepAliveService;
import com.wellevik.lib.service.PushClientManager;
import com.wellevik.lib.service.PushClientService;
import com.wellevik.lib.service.ServiceGateway;
import com.wellevik.lib.util.HexUtils;
import com.wellevik.lib.util.IntPair;
import com.wellevik.lib.util.Logger;
import com.wellevik.lib.util.Prefs;
import com.wellevik.lib.util.Utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Extending WakefulBroadcastReceiver provides startWakefulService and completeWakefulIntent, which
 * pass a wake lock to a started service and release it afterwards.
 */
public class DeviceEventReceiver extends WakefulBroadcastReceiver {

    /**
     * Static because each broadcast gets a new receiver object; the only message this class queues
     * or clears on it is what 0, which carries a Context.
     */
    private static Handler handler = new NetworkChangeHandler();

    /**
     * Returns the WAP push body as text only when the extras hold both header and data, pduType is
     * 0x06 and the header is exactly the three bytes checked below; missing extras, any other
     * header or any exception all yield null.
     */
    private String getWapPushPayload(Intent intent) {
        String __strPayLoad = null;
        try {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {

                // getInt returns 0 for a missing key, so an absent pduType never passes the check
                // below.
                int transactionId = bundle.getInt("transactionId");
                int pduType = bundle.getInt("pduType");

                byte[] header = bundle.getByteArray("header");
                HexUtils.dumpBytes(header);

                byte[] data = bundle.getByteArray("data");
                HexUtils.dumpBytes(data);

                Logger.d(getClass(), "#############" + " WAP PUSH LOG " + "##############");
                Logger.d(getClass(), "Content Type     : " + intent.getType());
                Logger.d(getClass(), "Transaction ID   : " + transactionId);
                Logger.d(getClass(), "PDU Type         : " + pduType);

                if (header != null)
                    Logger.d(getClass(), "Header Length    : " + header.length);
                if (data != null)
                    Logger.d(getClass(), "Data Length      : " + data.length);

                Logger.d(getClass(), "#########################################");

                if ((header != null) && (data != null)) {
                    // Only PDU type 0x06 with the 3-byte header 0x90 0xAF 0x80 carries a payload
                    if ((pduType == 0x06) &&
                            (header.length == 3) && (header[0] == (byte) 0x90) && (header[1] == (byte) 0xAF) && (header[2] == (byte) 0x80)) {
                        // Decoded with the platform default charset.
                        __strPayLoad = new String(data);
                    }
                }
            }
        } catch (Exception __e) {
            Logger.e(getClass(), __e);
        }
        return __strPayLoad;
    }

    /**
     * Logs the change, cancels any pending delayed start, then schedules a start 10 seconds later
     * when connected, or releases the keep-alive timer and closes the connection when not.
     */
    private void handleConnectivityChange(Context context) {
        DbMsgLog.getInstance().putMsgLogForUser(context, "네트워크 상태가 변경되었습니다.");

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            Logger.d(this.getClass(), "CONNECTIVITY_CHANGE_FOR_START_SERVICE activeNet=" + activeNetwork + ", isConnected=" + (activeNetwork == null ? null : activeNetwork.isConnected()));

            // Clearing every pending what 0 message debounces bursts: with events at 0 s and 4 s
            // while connected, the first message is dropped and only the one queued at 4 s fires,
            // at 14 s.
            while (handler.hasMessages(0)) {
                Logger.d(this.getClass(), "CONNECTIVITY_CHANGE_FOR_START_SERVICE removeMessage!!!");
                handler.removeMessages(0);
            }

            // A null active network means no network and takes the disconnected branch.
            if ((activeNetwork != null) && (activeNetwork.isConnected())) {
                // Any connected type other than Wi-Fi is labelled mobile; the label only goes into
                // the user log.
                String __strType = "ConnectivityManager.MOBILE";
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    __strType = "ConnectivityManager.TYPE_WIFI";
                }
                DbMsgLog.getInstance().putMsgLogForUser(context, "네트워크가 연결되어 있습니다. " + __strType);

                // START_SERVICE after 10 seconds over network connected
                Logger.d(this.getClass(), "CONNECTIVITY_CHANGE_FOR_START_SERVICE sendMessageDelayed 10 sec !!!");
                // The Context travels as the message's obj, so the handler has it when the delay
                // expires.
                handler.sendMessageDelayed(handler.obtainMessage(0, context), 10 * (long) 1000);
            } else {
                // network disconnect
                PushClientManager.getInstance(context).releaseKeepAliveTimer();

                DbMsgLog.getInstance().putMsgLogForUser(context, "네트워크가 해제되어 있습니다.");
                PushClientManager.getInstance(context).closeConnection();
            }
        }
    }

    /**
     * Unpacks push_msg_data into string extras on a new intent and broadcasts it to package what,
     * which is also added as the category. The layout is little-endian: a short count, then count
     * pairs of short key and value lengths, then each key's bytes followed by its value's bytes in
     * that same order. Example: count 1, lengths 3 and 2, then "msg" and "hi" gives 2+4+5 = 11
     * bytes and the extra msg=hi.
     */
    private void forwardPushMessage(Context context, Intent intent, String what) {
        try {
            Bundle bundle = intent.getExtras();
            Intent intentData = new Intent();

            // The inner catch still lets the broadcast go out: extras added before a failure stay,
            // and a null push_msg_data makes put throw, so only id is sent.
            try {
                String strMsgId = bundle.getString("push_msg_id");

                intentData.putExtra("id", strMsgId);

                ArrayList<IntPair> lstOffset = new ArrayList<IntPair>();

                byte[] pushMsgData = bundle.getByteArray("push_msg_data");
                int len = pushMsgData != null ? pushMsgData.length : 0;

                ByteBuffer buffer = ByteBuffer.allocate(len);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.put(pushMsgData);
                ((Buffer) buffer).position(0);

                // put leaves the position at the end, so it is reset to 0 before this first read
                // of the count.
                short count = buffer.getShort();
                // All length pairs are read first because the whole header comes before any key or
                // value bytes.
                for (int i = 0; i < count; i++) {
                    short keyLen = buffer.getShort();
                    short valLen = buffer.getShort();

                    lstOffset.add(new IntPair(keyLen, valLen));
                }

                for (int i = 0; i < count; i++) {
                    // remove(0) takes the pairs in the order they were read, matching the order of
                    // the key and value bytes.
                    IntPair p = lstOffset.remove(0);

                    // A negative length throws NegativeArraySizeException and a length past the
                    // end throws BufferUnderflowException; both end in the inner catch.
                    byte keyBytes[] = new byte[p.first];
                    buffer.get(keyBytes);
                    byte valBytes[] = new byte[p.second];
                    buffer.get(valBytes);

                    String strKey = new String(keyBytes);
                    String strValue = new String(valBytes);
                    String strData = "strKey = " + strKey + ", strValue = " + strValue + "/ " + what;

                    Logger.d(getClass(), "Message : " + strData);

                    // A repeated key overwrites the earlier value in the extras.
                    intentData.putExtra(strKey, strValue);
                }
            } catch (Exception e) {
                Logger.d(getClass(), e);
            }

            intentData.addCategory(what);
            // setPackage restricts delivery to the package named by what.
            intentData.setPackage(what);
            intentData.setAction("com.wellevik.pa.receive.MESSAGE");

            context.sendBroadcast(intentData);
        } catch (Exception e) {
            Logger.d(getClass(), e);
        }
    }

    /**
     * Passes the enable flag on to NsrmApi only when PolicyConstants.enabled is set; otherwise the
     * broadcast has no effect.
     */
    private static void applyNsrmSetting(Context context, boolean enable) {
        if (PolicyConstants.enabled) {
            NsrmApi.requestSetService(context, enable);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.d(getClass(), "DeviceEventReceiver onReceive() action=" + action);

        // At VERBOSE level every action goes into the user log; boot is logged at any level.
        if ((Logger.mLogLevel == Log.VERBOSE) || (Intent.ACTION_BOOT_COMPLETED.equals(action))) {
            DbMsgLog.getInstance().putMsgLogForUser(context, "DeviceEventReceiver onReceive() action=" + action);
        }

        // Set up the push local socket
        KPNSApis.setPushLocalSocket(context);

        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // Boot starts from a clean state: the failure count is reset and the running flag
            // cleared, since no service survives a reboot.
            Prefs.setRegisterFailedCount(context, 0);
            Prefs.setServiceRunning(context, false);

            // 부팅에 따른 앱의 포그라운드 여부 설정
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.M && Utils.getUserId(context) > 0) {
                // Foreground is false only when the SDK is not 23 (M) and the user id is above 0;
                // for example API 23 always gives true, and API 30 with user id 0 also gives true.
                Prefs.setForeground(context, false);
            } else {
                Prefs.setForeground(context, true);
            }

            // With permission granted, a changed USIM clears the client id and marks every app
            // record expired before the service is started; without permission, only a push client
            // with the retry flag set asks for permission again, and nothing is started.
            if (Utils.isRequestPermission(context)) {
                // 사용자가 권한동의를 했다면
                if (Prefs.checkUsimChanged(context)) {
                    // USIM이 변경된 경우 삭제
                    Prefs.setClientId(context, "");
                    DbAppInfo.updateToAllExpired(context);
                }

                ServiceGateway.startPushClientService(context);
            } else if (Utils.isPushClient(context) && Prefs.isPermissionRetry(context)) {
                // 부팅시 retry 설정인 경우 권한 확인을 다시 요청
                Utils.checkPermission(context);
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            // User present, package added, date, airplane mode and power events all do nothing
            // more than start the service.
            ServiceGateway.startPushClientService(context);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            ServiceGateway.startPushClientService(context);
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            // Package broadcasts carry a package: URI, so the scheme-specific part is the package
            // name; only the main library app sends the re-register.
            if (intent.getData().getSchemeSpecificPart() != null) {
                ServiceGateway.startPushClientService(context);

                if (Prefs.isMainLibApp(context))
                    ServiceGateway.sendReRegister(context, intent.getData().getSchemeSpecificPart());
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            // EXTRA_REPLACING set means the removal is part of an update, which the replaced
            // branch handles, so no cleanup happens here.
            if (intent.getData().getSchemeSpecificPart() != null && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                ServiceGateway.startPushClientService(context);

                // UnRegister Action
                String appId = null;
                String packageName = intent.getData().getSchemeSpecificPart();

                try {
                    // Removing this fixed package returns without any DB cleanup;
                    // completeWakefulIntent is called here because the return skips the call at
                    // the end.
                    if (packageName.equals("com.wellevik.pa")) {
                        completeWakefulIntent(intent);
                        return;
                    }

                    // A lookup failure is only logged and leaves appId null, which takes the
                    // not-found branch.
                    appId = DbAppInfo.queryAppIdFromPkgName(context, packageName);
                } catch (Exception e) {
                    Logger.d(getClass(), e.toString());
                }

                if (!TextUtils.isEmpty(appId)) {
                    DbMsgLog.getInstance().putMsgLogForUser(context, "앱 정보 DB에서 해당 정보를 삭제합니다. " + "packageName = " + packageName + ", appID = " + appId);

                    // Cleanup is keyed by package name for the app info and request tokens, and by
                    // app id for the stored file.
                    DbAppInfo.delete(context, packageName);
                    DbAppInfo.deleteFile(context, appId);
                    DbReqToken.FromApp.delete(context, packageName);
                } else {
                    DbMsgLog.getInstance().putMsgLogForUser(context, "앱 정보 DB에 해당 정보가 없습니다. " + "(" + packageName + ") (" + appId + ")");
                }
            }
        } else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
            ServiceGateway.startPushClientService(context);
        } else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
            ServiceGateway.startPushClientService(context);
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            ServiceGateway.startPushClientService(context);
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            ServiceGateway.startPushClientService(context);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            handleConnectivityChange(context);
        } else if ("com.wellevik.pa.CHECK_SERVICE_PRIORITY".equals(action)) {
            // A missing priority gives -1, which matches no case, so nothing happens.
            int priority = intent.getIntExtra("priority", -1);

            switch (priority) {
                case 100000:
                    String strOnlyPushClient = intent.getStringExtra("onlyPushClient");
                    // When the onlyPushClient extra names a push client, the service is started
                    // directly, with that extra, only if this app is itself a push client;
                    // otherwise the start goes through ServiceGateway.
                    if (Utils.isPushClient(strOnlyPushClient)) {
                        // 메인 라이브러리 앱 패키지명과 수신된 패키지명이 같으면 서비스가 실행되도록 한다.
                        if (Utils.isPushClient(context)) {
                            Intent pushClientServiceIntent = new Intent(context, PushClientService.class);
                            pushClientServiceIntent.setAction("START_SERVICE");
                            pushClientServiceIntent.putExtra("onlyPushClient", strOnlyPushClient);
                            context.startService(pushClientServiceIntent);
                        }
                    } else {
                        // 메인 라이브러리앱을 실행한다.
                        ServiceGateway.startPushClientService(context);
                    }
                    break;
                case 100001:
                    String strPkgName = intent.getStringExtra("package");

                    // Only the app whose package equals the package extra marks itself as main
                    // library and starts; every other app clears the flag and cancels its
                    // START_SERVICE alarm.
                    if (context.getPackageName().equals(strPkgName)) {
                        Prefs.setMainLibApp(context, true);
                        // 메인 라이브러리 등록 후 서비스를 실행한다.
                        ServiceGateway.startPushClientService(context);
                    } else {
                        Prefs.setMainLibApp(context, false);
                        DbMsgLog.getInstance().putMsgLogForUser(context, "메인 라이브러리는 [" + strPkgName + "] 패키지 입니다. 본 라이브러리의 서비스 시작은 취소 되었습니다.");

                        Logger.d(this.getClass(), "cancelDelayedService pkg=" + context.getPackageName());

                        // 등록된 알람들을 해제한다.
                        Intent stopMsgIntent = new Intent(context, PushClientService.class);
                        stopMsgIntent.setAction("START_SERVICE");
                        // AlarmManager.cancel matches on an equal intent (component and action)
                        // and request code 1001, so only an alarm registered with these same
                        // values is removed.
                        PendingIntent pendingIntent = PendingIntent.getService(context, 1001, stopMsgIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        alarmManager.cancel(pendingIntent);
                    }
                    break;
                case 100002:
                    DbAppInfo.changeAppInfo(context, intent);
                    break;
                case 100003:
                    // The default 7 equals Log.ASSERT; the level is static, so it changes logging
                    // for the whole process, including the VERBOSE check at the top of onReceive.
                    int logLevel = intent.getIntExtra("extraLogLevel", 7);
                    Logger.mLogLevel = logLevel;
                    break;
                case 100004:
                    // Only the main library app finishes its service on this request.
                    if(Prefs.isMainLibApp(context)) {
                        Intent finishIntent = new Intent(context, PushClientService.class).setAction("FINISH_SERVICE");
                        context.startService(finishIntent);
                    }
                    break;
                case 100005:
                    Intent tabMainIntent = new Intent();
                    tabMainIntent.setComponent(new ComponentName(context, "com.wellevik.pa.TabMain"));
                    // NEW_TASK is required because a receiver's Context is not an Activity.
                    tabMainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(tabMainIntent);
                    break;
            }
        } else if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
            // SIM events count only when the foreground flag is set and this app is either the
            // main library app or a push client.
            if (Prefs.isForeground(context) && (Prefs.isMainLibApp(context) || Utils.isPushClient(context))) {
                DbMsgLog.getInstance().putMsgLogForUser(context, "ACTION_SIM_STATE_CHANGED 이벤트를 수신하였습니다.");
                if (Utils.isSimStateReady(context)) {
                    DbMsgLog.getInstance().putMsgLogForUser(context, "SIM_STATE_READY");
                    if (Utils.isRequestPermission(context)) {
                        // 사용자가 권한동의를 했다면

                        if (Prefs.checkUsimChanged(context)) {
                            // On a USIM change the open connection is closed first, then the
                            // client id is cleared and the records expired, as on boot.
                            PushClientManager.getInstance(context).closeConnection();
                            Prefs.setClientId(context, "");
                            DbAppInfo.updateToAllExpired(context);
                        }
                        ServiceGateway.startPushClientService(context);
                    }
                } else {
                    // Any state other than ready is logged as absent; with permission the client
                    // state is reset unconditionally, and the service is started even without
                    // permission.
                    DbMsgLog.getInstance().putMsgLogForUser(context, "SIM_STATE_ABSENT");
                    if (Utils.isRequestPermission(context)) {
                        PushClientManager.getInstance(context).closeConnection();
                        Prefs.setClientId(context, "");
                        DbAppInfo.updateToAllExpired(context);
                    }

                    ServiceGateway.startPushClientService(context);
                }
            }
        } else if ("com.wellevik.pa.intent.action.PAYLOAD_RECEIVED".equals(action)) {
            Bundle bundle = intent.getExtras();
            // getString returns null for a missing payload; isValid2 receives the value as is.
            String payload = bundle.getString("payload");

            KeepAliveChecker checker = new KeepAliveChecker();
            if (checker.isValid2(payload)) {
                // After validation, only the suffix picks the command: start starts the service,
                // stop sends FINISH_SERVICE, and any other suffix does nothing.
                if (payload.endsWith("start")) {
                    ServiceGateway.startPushClientService(context);
                } else if (payload.endsWith("stop")) {
                    Intent stopIntent = new Intent(context, PushClientService.class).setAction("FINISH_SERVICE");
                    context.startService(stopIntent);
                }
            }
        } else if ("android.provider.Telephony.WAP_PUSH_RECEIVED".equals(action)) {
            // The payload is null unless the PDU type and header matched, and isValid3 receives
            // that value as is.
            String payload = getWapPushPayload(intent);

            PushCommandValidator checker = new PushCommandValidator();
            if (checker.isValid3(payload)) {
                if (payload.endsWith("start")) {
                    ServiceGateway.startPushClientService(context);
                } else if (payload.endsWith("stop")) {
                    Intent stopIntent = new Intent(context, PushClientService.class).setAction("FINISH_SERVICE");
                    context.startService(stopIntent);
                }
            }
        } else if ("com.wellevik.pa.COPY_SDCARD".equals(action)) {
            // Noop
        } else if ((("IPC.PUSH.BR.REC_" + context.getPackageName()).equals(action))) {
            // The action string includes this app's package name, so only broadcasts addressed to
            // this package reach this branch.
            Bundle bundle = intent.getExtras();
            String strPackage;
            String regId;
            int dataType;
            try {
                strPackage = intent.getStringExtra("ID");
                regId = bundle.getString("reg_id");
                // getInt returns 0 when data_type is absent, which selects the status branch
                // below.
                dataType = bundle.getInt("data_type");
            } catch (Exception e) {
                // A failure while reading the extras drops the broadcast.
                Logger.d(getClass(), e);
                return;
            }

            // Type 1 is unpacked and forwarded to the package named in the ID extra; type 0
            // dispatches a registration result with code 2010000 and the reg id; any other type is
            // ignored.
            if ((dataType == 1)) {
                // data_type 1: 푸쉬 데이터
                forwardPushMessage(context, intent, strPackage);
            } else if (dataType == 0) {
                // data_type 0: Library Status
                ServiceGateway.dispatchRegistrationResult(context, 2010000, strPackage, regId, null);
            }
        } else if ("com.kt.nsrm.notification.NSRM_FEATURES_ENABLED".equals(action)) {
            applyNsrmSetting(context, true);
        } else if ("com.kt.nsrm.notification.NSRM_FEATURES_DISABLED".equals(action)) {
            applyNsrmSetting(context, false);
        } else if ("com.kpns.pa.action.KEEP_ALIVE".equals(action)) {
            Intent nextKeepAliveIntent = new Intent(context, KeepAliveService.class);
            nextKeepAliveIntent.setAction("com.kpns.pa.action.KEEP_ALIVE");
            // startWakefulService holds a wake lock for KeepAliveService until that service
            // completes the intent, so the device stays awake between this tick and the service's
            // work.
            WakefulBroadcastReceiver.startWakefulService(context, nextKeepAliveIntent);
        } else {
            // Any action not matched above goes to IntentActionHandler.
            IntentActionHandler.handleAction(context, intent);
        }

        // Releases a wake lock only when this intent was started through startWakefulService; for
        // an ordinary broadcast it does nothing.
        completeWakefulIntent(intent);
    }
}
