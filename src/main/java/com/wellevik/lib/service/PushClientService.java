/*
 * Runs a push service that uses named LocalServerSocket instances as cross-process locks to decide
 * whether this app acts as the push client, as the main 2.x/1.x library, or stops in favour of
 * another process. onCreate checks the user id, permission and foreground state, binds the
 * client-running name when this app is the push client, and hands startup to StartHandler.
 * onStartCommand stores each intent and, once the service-running preference is set, passes it to
 * handleCurrentIntent. That method stops, queues or dispatches the intent to intentHandler
 * depending on which locks this instance holds. registerReceivers brings up the request server,
 * broadcast receivers, GCM and a repeating cleanup alarm, and onDestroy undoes these steps and
 * releases the locks so a later instance can bind them again.
 */
package com.wellevik.lib.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.LocalServerSocket;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.wellevik.lib.database.DbAppInfo;
import com.wellevik.lib.database.DbMsgLog;
import com.wellevik.lib.net.PushConnection;
import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.prefs.PolicyConstants;
import com.wellevik.lib.receiver.LocalEventReceiver;
import com.wellevik.lib.receiver.SsomonResponseReceiver;
import com.wellevik.lib.receiver.ThirdPartyReceiver;
import com.wellevik.lib.request.IpcClient;
import com.wellevik.lib.request.IpcListener;
import com.wellevik.lib.request.IpcPayload;
import com.wellevik.lib.request.RequestManager;
import com.wellevik.lib.util.Constant;
import com.wellevik.lib.util.Logger;
import com.wellevik.lib.util.Prefs;
import com.wellevik.lib.util.Utils;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;

public class PushClientService extends Service {

    // Socket to check if the client service is running.
    private LocalServerSocket clientRunningSocket = null;

    // Socket to check if the main push library 2.x is running.
    private LocalServerSocket mainLib2xSocket = null;

    // Socket to check if the main push library 5.x is running.
    private LocalServerSocket mqtt5xSocket = null;

    // Socket to check if the main push library 1.x is running.
    private LocalServerSocket mqtt1xSocket = null;

    // To get priority for push service.
    private int getPriorityTryCount = 0;

    // Last intent received by onStartCommand.
    private Intent currentIntent = null;

    // Pending intent list for 2.x library.
    private static LinkedBlockingQueue pendingIntents = new LinkedBlockingQueue();

    // Set once the service has asked itself to stop.
    private boolean stopRequested;

    // 애플리케이션 더블 오픈 체크
    private static boolean mqtt2xOpened = false;
    /**
     * Static, so within one process they record that the matching socket is already bound and
     * prevent a second bind attempt; onDestroy clears each one only after its socket closes.
     */
    private static boolean mqtt1xOpened = false;

    /**
     * Assigned to this service at the very start of onCreate, before any early return, so
     * onStartCommand and onDestroy can rely on it.
     */
    private Context context;
    private ThirdPartyReceiver thirdPartyReceiver;
    private SsomonResponseReceiver ssomonResponseReceiver;
    private LocalEventReceiver localEventReceiver;

    /**
     * Created by registerReceivers; onDestroy stops its server and drops the reference.
     */
    private RequestManager clientConnection;

    /**
     * Returns 1 when PushClientManager reports a live connection and 0 otherwise; nothing else
     * feeds the value.
     */
    public static int getServicePriority(Context context) {
        return PushClientManager.getInstance(context).isConnected() ? 1 : 0;
    }

    /**
     * Routes currentIntent by action and by which locks are held. Priority checks and null restart
     * intents become START_SERVICE, and FINISH_SERVICE stops. An instance without the
     * client-running socket dispatches only if it holds the 2.x lock, while one with it queues
     * intents until the 2.x lock is held and then drains them in order. Any exception, including
     * one from a null action, is logged and the intent is dropped.
     */
    private void handleCurrentIntent() {
        try {
            // A null intent is what the system passes when it restarts this START_STICKY service,
            // so it joins the priority-check path and restarts the flow with a fresh START_SERVICE
            // intent.
            if (currentIntent == null || currentIntent.getAction().equals("com.wellevik.pa.CHECK_SERVICE_PRIORITY")) {
                DbMsgLog.getInstance().putMsgLogForTester(this, "Intent=" + currentIntent);
                dispatchIntent(new Intent("START_SERVICE"));
            }
            else if (currentIntent.getAction().equals("DEV_ENV_INFO")) {
                String flags = Prefs.getDevEnvInfoFlags(context);
                if (flags != null && flags.contains("1")) {
                    if (context != null) {
                    }
                }
            }
            else if (currentIntent.getAction().equals("FINISH_SERVICE")) {
                stopWithReason("서비스 종료 요청을 받았습니다.");
            }
            else if (clientRunningSocket == null) {
                // 서비스 시작시 START/TOKEN_ALLOCATE 의 과정을 통한 요청만 처리 여기서 분기하면 종료한다.
                if (currentIntent.getAction().equals("FINISH_LIBRARY")) {
                    // scheduleRetry runs before stopWithReason sets stopRequested, and the flag
                    // keeps a repeated FINISH_LIBRARY from scheduling it again; onDestroy then
                    // skips its own scheduleRetry(false) because stopRequested is true.
                    if (!stopRequested) {
                        NsrmPolicyManager.scheduleRetry(this, true);
                        stopWithReason("라이브러리 서비스 종료 요청을 받았습니다.");
                    }
                }
                else if (mainLib2xSocket == null) {
                    // Without the 2.x lock this instance is not the main library, so any other
                    // action ends the service.
                    stopWithReason("메인 라이브러리가 아닙니다.");
                }
                else {
                    dispatchIntent(currentIntent);
                }
            }
            else {
                // A push-client instance that does not yet hold the 2.x lock still brings up its
                // server and receivers when the intent carries a non-empty onlyPushClient extra.
                if (mainLib2xSocket == null && !Utils.isEmpty(currentIntent.getStringExtra("onlyPushClient"))) {
                    registerReceivers();
                }
                if (mainLib2xSocket != null) {
                    // 라이브러리 시작시에만 오는 인텐트를 처리하기위해 pending 하여 순차처리한다.
                    Intent intent = (Intent) pendingIntents.poll();
                    while (intent != null) {
                        dispatchIntent(intent);
                        intent = (Intent) pendingIntents.poll();
                        // Each dispatch only posts a message, and the 50 ms pause spaces them out.
                        // With three queued intents the loop sleeps three times, about 150 ms,
                        // before currentIntent is dispatched last.
                        Thread.sleep(50);
                    }
                    dispatchIntent(currentIntent);
                }
                else {
                    // The queue is static, so intents parked here outlive this service instance
                    // and are drained by whichever instance in the process first reaches the
                    // branch above while holding the 2.x lock.
                    pendingIntents.add(currentIntent);
                }
            }
        } catch (NoSuchElementException e) {
            Logger.e(getClass(), e);
        } catch (Exception e) {
            Logger.e(getClass(), e);
        }
    }

    /**
     * Logs the action. For TOKEN_ALLOCATE it first calls DbAppInfo.updateExpiredApp and, when that
     * reports more than zero, asks ServiceGateway to re-register. The intent, even a null one, is
     * then posted to intentHandler as msg.obj.
     */
    private void dispatchIntent(Intent intent) {
        try {
            if (intent != null) {
                DbMsgLog.getInstance().putMsgLogForDeveloper(context, "onStartCommand ACTION=" + intent.getAction());
                if(intent.getAction().equals("TOKEN_ALLOCATE")){
                    //앱이 재생성된 경우 재시작 요청을보낸다.
                    if(DbAppInfo.updateExpiredApp(this)>0) {
                        DbMsgLog.getInstance().putMsgLogForTester(this, "updateExpiredApp(context) > 0");
                        ServiceGateway.sendReRegister(this);
                    }
                }
            }
            Message msg = intentHandler.obtainMessage();
            msg.obj = intent;
            intentHandler.sendMessage(msg);
        } catch (Exception e) {
            Logger.e(getClass(), e);
        }
    }

    /**
     * Records the reason in the user log and sets stopRequested so onDestroy does not schedule a
     * retry. It then sends any 2.x event listener a STATE_INFO DISCONNECT message followed by
     * onDisconnected, and only after that calls stopSelf.
     */
    void stopWithReason(String reason) {
        DbMsgLog.getInstance().putMsgLogForUser(this, reason);

        //2.x event listener callback.
        stopRequested = true;
        IpcListener listener = PushConnection.getInstance().getEventListener();
        if (listener != null) {
            listener.onMessage("STATE_INFO", "DISCONNECT");
            listener.onDisconnected();
        }
        stopSelf();
    }

    /**
     * For the push client (client-running socket held) it keeps trying to bind the 2.x locks,
     * sleeping 2 s between attempts, and returns true even if every try fails; otherwise it makes
     * a single attempt and returns that outcome.
     */
    final boolean occupyMainLibrary() {
        boolean result = true;
        if (clientRunningSocket != null) {
            // getPriorityTryCount is shared with the 1.x loop in acquireMain2xSockets and nothing
            // in this class resets it, so 15 is a budget for all waits together. At 2000 ms each
            // that is at most 30 s of sleeping, and if the 1.x loop already used 5 tries only 10
            // remain here.
            while (!acquireMain2xSockets() && getPriorityTryCount < 15) {
                Logger.d(getClass(), "mGetPriorityTryCount=" + getPriorityTryCount);
                getPriorityTryCount++;
                try {
                    Thread.sleep(2000L);
                } catch (Exception e) {
                    Logger.e(getClass(), e);
                }
            }
            DbMsgLog.getInstance().putMsgLogForTester(this, "occupyMainLibrary complete");
        }
        else {
            result = acquireMain2xSockets();
        }
        return result;
    }

    /**
     * Everything after the server check runs only when startServer returns 1; any other result
     * stops the service with the reason that a push client exists.
     */
    final void registerReceivers() {
        //2.x event listener callback.
        IpcPayload payload = new IpcPayload();
        try {
            payload.put("STATE_INFO", "CONNECT");
        }
        catch (JSONException exception) {
            exception.printStackTrace();
        }
        // The payload is a JSON object whose STATE_INFO is CONNECT, handed to RequestManager in
        // its string form.
        clientConnection = new RequestManager(this, payload.toString());
        if (clientConnection.startServer() != 1) {
            stopWithReason("푸시 클라이언트가 존재합니다.");
        }
        else {
            // Set push client application.
            Prefs.setMainLibApp(this, true);

            // Request for a check whether push library is in priority.
            Logger.d(getClass(), "sendCheckPriority set");
            // PriorityCheckTask is posted to intentHandler to run 1000 ms later.
            intentHandler.postDelayed(new PriorityCheckTask(this), 1000L);

            // 3rd party push app.
            if (!Utils.isPushClient(this)) {
                thirdPartyReceiver = new ThirdPartyReceiver();
                IntentFilter thirdPartyFilters = new IntentFilter();
                thirdPartyFilters.addAction("com.tta.push.intent.send.REGISTER");
                thirdPartyFilters.addAction("com.tta.push.intent.send.ACK");
                thirdPartyFilters.addAction("com.tta.push.intent.send.CHECK_STATUS_OF_MY_PUSH");
                thirdPartyFilters.addAction("com.tta.push.intent.send.CHECK_STATUS_OF_SERVICE");
                thirdPartyFilters.addAction("com.tta.push.intent.send.CHECK_SERVICE_AVAILABILITY");
                this.registerReceiver(thirdPartyReceiver, thirdPartyFilters);
            }

            if (!Utils.isPushClient(this)) {
                ssomonResponseReceiver = new SsomonResponseReceiver();
                IntentFilter filter = new IntentFilter();
                // Including the package name gives each app its own REC reply action.
                filter.addAction("IPC.PUSH.BR.REC_" + context.getPackageName());
                filter.addAction("IPC.PUSH.PSW.BROADCAST.REC");
                filter.addAction("IPC.PUSH.PSW.BROADCAST.CLOSETIME");
                filter.addAction("IPC.PUSH.PSW.BROADCAST.CLOSED");
                filter.addAction("IPC.PUSH.PSW.BROADCAST.CONNECT");
                filter.addAction("IPC.PUSH.PSW.BROADCAST.SAVE_DEVICEID");
                this.registerReceiver(ssomonResponseReceiver, filter);
            }

            // Registered in every case; it receives the DELETE_PUSH_MSG broadcast fired by the
            // alarm set at the end of this method, plus the once-a-minute TIME_TICK.
            localEventReceiver = new LocalEventReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("DELETE_PUSH_MSG");
            filter.addAction(Intent.ACTION_TIME_TICK);
            // LOLLIPOP_MR1 is API 22, so the idle and power-save actions are added only on API 23
            // and later, where ACTION_DEVICE_IDLE_MODE_CHANGED exists.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                /*
                 * android.os.action.DEVICE_IDLE_MODE_CHANGED
                 * android.os.action.POWER_SAVE_MODE_CHANGED
                 */
                filter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
                filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
            }
            this.registerReceiver(localEventReceiver, filter);

            try {
                // GCM Registration ID 처리.
                com.google.android.gcm.GCMRegistrar.checkDevice(this);
                com.google.android.gcm.GCMRegistrar.checkManifest(this);
                Constant.GCM_REGISTRATION_ID = com.google.android.gcm.GCMRegistrar.getRegistrationId(this);
                if (TextUtils.isEmpty(Constant.GCM_REGISTRATION_ID)) {
                    DbMsgLog.getInstance().putMsgLogForUser(this, "GCM REGISTER");
                    com.google.android.gcm.GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
                }
                else {
                    DbMsgLog.getInstance().putMsgLogForUser(this, "GCM REGID : " + Constant.GCM_REGISTRATION_ID);
                }
            } catch (Error ex) {
                com.google.android.gcm.GCMRegistrar.unregister(this);
            } catch (IllegalStateException ex) {
                com.google.android.gcm.GCMRegistrar.unregister(this);
            }

            // Runs once per process: the null check on lastValue means the package version is read
            // and KPNS_VERSION is prefixed only on the first pass. The prefix is C when this app's
            // package equals the fixed name checked below and L otherwise, so a value V becomes CV
            // or LV.
            if (PolicyConstants.lastValue == null) {
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    PolicyConstants.lastValue = packageInfo.versionName;
                    if (!context.getPackageName().equals("com.wellevik.pa")) {
                        PolicyConstants.enabled = false;
                        Constant.KPNS_VERSION = "L" + Constant.KPNS_VERSION;
                    }
                    else {
                        PolicyConstants.enabled = true;
                        Constant.KPNS_VERSION = "C" + Constant.KPNS_VERSION;
                    }
                } catch (Exception e) {
                    Logger.d(getClass(), e);
                }
            }

            // One-time migration. The preference is set only when insertPreVersionApps succeeds,
            // so a failed attempt is tried again the next time this method runs.
            boolean isInitializePreApp = Prefs.isInitializePreApp(context);
            if(!isInitializePreApp) {
                Logger.d(getClass(), "isInitializePreApp Result = " + isInitializePreApp);
                DbMsgLog.getInstance().putMsgLogForTester(context, "이전 버전의 앱 정보를 DB에 구성합니다.");
                NsrmPolicyManager nsrm = new NsrmPolicyManager(context);
                if (nsrm.insertPreVersionApps()) {
                    Prefs.setInitializePreApp(context, true);
                    DbMsgLog.getInstance().putMsgLogForTester(context, "앱 정보를 DB 구성 결과 : 성공");
                } else {
                    DbMsgLog.getInstance().putMsgLogForTester(context, "앱 정보를 DB 구성 결과 : 실패");
                }
            }

            Logger.d(getClass(), "푸시 메시지 삭제 알람을 등록합니다.");
            // The cleanup alarm first fires 21,600,000 ms, that is 6 hours, from now and then
            // every 6 hours. Request code 1003 and the package-scoped action must stay identical
            // in onDestroy so its cancel finds the same PendingIntent.
            long baseTime = SystemClock.elapsedRealtime();
            long interval = 21600000L;
            long triggerTime = baseTime + interval;
            Intent pushIntent = new Intent("DELETE_PUSH_MSG");
            pushIntent.setPackage(getPackageName());
            // FLAG_UPDATE_CURRENT keeps a single PendingIntent for this request code and action
            // instead of creating another.
            PendingIntent intentPush = PendingIntent.getBroadcast(this, 1003, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // The trigger time is based on elapsedRealtime, so the alarm type must be elapsed-time based.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, interval, intentPush);
        }
    }

    // Occupy a lock of 2.x main library.
    private boolean acquireMain2xSockets() {
        // Binds the 2.x and 5.x names only if this process has not already done so. If a bind
        // fails because another process holds the name, the 2.x socket is closed, both fields and
        // the flag are cleared, a push client broadcasts CHECK_SERVICE_PRIORITY, and false is
        // returned. After success it waits for the 1.x lock and returns true whatever that wait
        // achieved.
        boolean result = true;
        try {
                if(!mqtt2xOpened) {
                    mainLib2xSocket = new LocalServerSocket(Constant.LOCALSOCKET_MQTT_2X);
                    mqtt5xSocket = new LocalServerSocket(Constant.LOCALSOCKET_MQTT_5X);
                    // The flag is set only after both names are bound; if the 5.x bind throws, the
                    // catch below closes the 2.x socket that was already open.
                    mqtt2xOpened = true;
                }
        } catch (Exception e) {
            Logger.e(getClass(), e);
            if (mainLib2xSocket != null) {
                try {
                    mainLib2xSocket.close();
                } catch (IOException ioe) {
                    Logger.e(getClass(), ioe);
                }
            }
            mainLib2xSocket = null;
            mqtt5xSocket = null;
            mqtt2xOpened = false;
            //푸시 2.xsdk 폐기를 위한 로직 추가
            if (clientRunningSocket != null) {
                DbMsgLog.getInstance().putMsgLogForUser(this, "메인 라이브러리(2.x)에 종료를 요청합니다.");
                // Goes only to receivers holding the Push_SEND permission; handleCurrentIntent
                // treats this same action as a priority check.
                Intent intent = new Intent("com.wellevik.pa.CHECK_SERVICE_PRIORITY").putExtra("priority", 100004);
                ServiceGateway.sendBroadcastToApps(getApplicationContext(), intent, "com.tta.push.permission.Push_SEND");
            }
            return false;
        }

        // When no client app is installed and none is running, the client-running name is bound
        // for the duration of the 1.x wait and released again below; a bind failure is only
        // logged.
        if (!Utils.isExistClient(this) && Utils.isClientRunning() == false) {
            try {
                clientRunningSocket = new LocalServerSocket(Constant.LOCALSOCKET_CLIENT_RUNNING);
            } catch (Exception e) {
                Logger.e(getClass(), e);
            }
        }

        while (!acquireMain1xSocket() && getPriorityTryCount < 15) {
            Logger.d(getClass(), "mGetPriorityTryCount=" + getPriorityTryCount);
            getPriorityTryCount++;
            try {
                Thread.sleep(2000L);
            } catch (Exception e) {
                Logger.e(getClass(), e);
            }
        }

        if (!Utils.isExistClient(this) && clientRunningSocket != null) {
            try {
                clientRunningSocket.close();
            } catch (IOException e) {
                Logger.e(getClass(), e);
            }
            clientRunningSocket = null;
        }

        return result;
    }

    // Occupy a lock of 1.x main library.
    private boolean acquireMain1xSocket() {
        // Binds the 1.x name once per process and sets the service-running preference. If the bind
        // fails, it asks the 1.x library to terminate through IpcClient.requestTerminate and
        // returns false, so the caller's loop sleeps 2 s and tries again.
        boolean result = true;

        try {
                if(!mqtt1xOpened) {
                    mqtt1xSocket = new LocalServerSocket(Constant.LOCALSOCKET_MQTT);
                    mqtt1xOpened = true;
                    Prefs.setServiceRunning(this.getApplicationContext(), true);
                }
        } catch (Exception e) {
            Logger.e(getClass(), e);
            mqtt1xSocket = null;
            DbMsgLog.getInstance().putMsgLogForUser(this, "메인 라이브러리(1.x)에 종료를 요청합니다.");
            IpcClient client = new IpcClient(this);
            result = false;
            client.requestTerminate();
        }

        return result;
    }

    /**
     * Binding is not offered; the service is only used through onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Checks run in order: a -1 user id, missing permission and a non-foreground state each end
     * startup before any socket is bound. A push client then binds the client-running name and
     * returns with stopRequested set if that fails. A library yields whenever a client app is
     * installed, first asking an idle client to start. Only an instance that passes all of this
     * creates StartHandler.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        Logger.d(getClass(), "onCreate :: Call Status [111]");

        this.context = this;
        if (Utils.getUserId(context) == -1L) {
            stopWithReason("UserMangerID 조회에 실패하였습니다.");
            return;
        }
        else if (!Utils.isRequestPermission((Context) this.getApplicationContext())) {
            // The permission request is repeated only by the push client itself, and only while
            // the deny count is zero and the retry preference is on.
            if (Utils.isPushClient(this) && Prefs.getServiceDenyCount(this) == 0 && Prefs.isPermissionRetry(this)) {
                Utils.checkPermission(this);
            }
            // Calls stopSelf directly, so stopRequested stays false and no DISCONNECT reaches the
            // 2.x listener.
            stopSelf();
            return;
        }
        // 엄격한 백그라운드 예외처리시.. 리즌
        else if(!Prefs.isForeground(context)){
            stopWithReason("BACKGROUND Client입니다.");
            return;
        }


        Logger.d(getClass(), "onCreate :: Call Status [222]");

        if (Utils.isPushClient(this)) {
            Logger.d(getClass(), "저는 푸시 클라이언트 입니다.");
            // Binding fails when another process already holds the client-running name, which is
            // logged as an existing push client.
            try {
                // 클라이언트 런닝 세팅
                clientRunningSocket = new LocalServerSocket(Constant.LOCALSOCKET_CLIENT_RUNNING);
                Logger.d(getClass(), "onCreate :: Call Status [333]");
            } catch (Exception e) {
                e.printStackTrace();
                clientRunningSocket = null;
                stopRequested = true;
                DbMsgLog.getInstance().putMsgLogForUser(this, "푸시 클라이언트가 존재합니다.");
                return;
            }
        }
        else {
            Logger.d(getClass(), "저는 푸시 라이브러리 입니다.");
            Logger.d(getClass(), "onCreate :: Call Status [444]");
            // When permission or network is missing, neither client check below runs and startup
            // continues to StartHandler.
            if (!Utils.isRequestPermission((Context) this.getApplicationContext()) || !Utils.isNetworkAvailable((Context) this.getApplicationContext())) {
                     // 조건을 만족하지 않을시 SDK내 연결 시도 안함
            }
            else if (Utils.isExistClient(this) == true) {
                Logger.d(getClass(), "푸시 클라이언트가 존재합니다.");
                // 클라이언트가 run 상태라면 종료.
                if (Utils.isClientRunning()) {
                    Logger.d(getClass(), "푸시 클라이언트가 존재하며, 동작중입니다.");
                    stopWithReason("푸시 클라이언트가 존재하며, 동작중입니다.");
                    return;
                }
                Logger.d(getClass(), "푸시 클라이언트가 존재하지만, 동작하지 않아 기동 요청합니다.");
                try {
                    Utils.invokePushClient(this);
                } catch (Exception e) {
                    Logger.e(getClass(), e.toString());
                }
                stopWithReason("푸시 클라이언트가 존재하지만, 동작하지 않아 기동 요청합니다.");
                return;
            }
            else {
                Logger.d(getClass(), "푸시 클라이언트가 존재하지 않습니다.");
            }
        }

        Logger.d(getClass(), "onCreate :: Call Status [555]");
        // StartHandler runs on the main looper, and message 1 continues startup there; the log
        // entry below is written right away, before that message is handled.
        startHandler = new StartHandler(this, getMainLooper());
        startHandler.sendEmptyMessage(1);

        DbMsgLog.getInstance().putMsgLogForUser(this, "서비스가 시작되었습니다.");
    }

    /**
     * Tears down even after an early return from onCreate, since every resource is null-checked.
     * The alarm and receivers go first, then the request server, looper and sockets. A retry is
     * scheduled for each library lock still held unless stopRequested was set, so self-requested
     * stops do not reschedule. stopRequested is reset afterwards, and the wake lock is released in
     * finally even if a step throws.
     */
    @Override
    public void onDestroy() {
        try {
            Logger.d(getClass(), "onDestory()");
            DbMsgLog.getInstance().putMsgLogForUser(context, "서비스를 종료 중입니다.");
            Prefs.setServiceRunning(context, false);

            // 삭제 알람 해제.
            Logger.d(getClass(), "푸시 메시지 삭제 알람을 해제합니다.");
            Intent intent = new Intent("DELETE_PUSH_MSG");
            // Must match the intent used when the alarm was registered.
            intent.setPackage(getPackageName());
            // The same request code 1003, action, package and flags as in registerReceivers make
            // getBroadcast return the matching PendingIntent, which the cancel needs.
            PendingIntent intentPush = PendingIntent.getBroadcast(this, 1003, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.cancel(intentPush);

            if (thirdPartyReceiver != null) {
                unregisterReceiver(thirdPartyReceiver);
            }
            if (ssomonResponseReceiver != null) {
                unregisterReceiver(ssomonResponseReceiver);
            }
            if (localEventReceiver != null) {
                unregisterReceiver(localEventReceiver);
            }
            
            PushClientManager.getInstance(context).releaseKeepAliveTimer();
            
            if (clientConnection != null) {
                clientConnection.stopServer();
                clientConnection = null;
            }
            
            
            
            if (looper != null) {
                looper.quit();
                looper = null;
            }

            if (clientRunningSocket != null) {
                try {
                    clientRunningSocket.close();
                    clientRunningSocket = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.i(getClass(), "close LocalServerSocket fail.");
                }
            }
            if (mainLib2xSocket != null) {
                if (!stopRequested) {
                    NsrmPolicyManager.scheduleRetry(this, false);
                }

                try {
                    mainLib2xSocket.close();
                    mainLib2xSocket = null;
                    mqtt2xOpened = false;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Logger.i(getClass(), "close LocalServerSocket fail.");
                }
            }
            if (mqtt5xSocket != null) {
                try {
                    mqtt5xSocket.close();
                    mqtt5xSocket = null;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Logger.i(getClass(), "close LocalServerSocket fail.");
                }
            }
            if (mqtt1xSocket != null) {
                if (!stopRequested) {
                    NsrmPolicyManager.scheduleRetry(this, false);
                }
                try {
                    mqtt1xSocket.close();
                    mqtt1xSocket = null;
                    mqtt1xOpened = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.i(getClass(), "close LocalServerSocket fail.");
                }
            }
            if (!Utils.isRequestPermission((Context) this.getApplicationContext())) {
                // Without permission, the main-library preference set in registerReceivers is
                // cleared.
                Prefs.setMainLibApp((Context) this.getApplicationContext(), false);
            }
            stopRequested = false;

            DbMsgLog.getInstance().putMsgLogForUser(context, "서비스가 종료되었습니다.");
        } catch (Exception e) {
            Logger.d(getClass(), e);
        }finally{
            PushClientManager.getInstance(context).releaseWakeLock2();
        }
        
        super.onDestroy();
    }

    /**
     * The first start after the service-running preference was off only sets it and stores the
     * intent; later calls handle the intent at once. Missing permission stops the service and
     * returns START_NOT_STICKY so the system does not restart it. Every other path, including a
     * caught exception, returns START_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try {
            if (Prefs.getServiceRunning(context)) {
                Logger.d(getClass(), "onStartCommand() startId=" + startId + ", flags=" + flags + ", intent=" + intent);
                currentIntent = intent;
                handleCurrentIntent();
            }
            else {
                Prefs.setServiceRunning(context, true);
                Logger.d(getClass(), "not service Running onStartCommand() startId=" + startId + ", flags=" + flags + ", intent=" + intent);
                currentIntent = intent;
            }
            
            //앱이 접근 권한이 없는 경우 자신을 종료한다.
            if (!Utils.isRequestPermission((Context) this.getApplicationContext())) {
                stopWithReason("접근권한이 없어 종료합니다.");
                return START_NOT_STICKY;
            }
            
        } catch (Exception e) {
            Logger.e(getClass(), e);
        }
        // 주의할점 START_STICKY : null값 전송에 대한 예외처리
        return START_STICKY;
    }

    /**
     * Created only when onCreate passes all its checks; otherwise it stays null.
     */
    private StartHandler startHandler;
    /**
     * volatile so a write from one thread is seen by reads on another; onDestroy quits the looper
     * and clears the field.
     */
    volatile Looper looper;
    volatile IntentHandler intentHandler;
}
