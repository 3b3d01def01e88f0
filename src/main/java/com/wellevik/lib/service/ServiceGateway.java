/*
 * Relays push-service events between the push client service and installed apps as Android
 * broadcasts. Incoming push requests of three kinds are checked in the same order: the app id is
 * tested, the stored app record is looked up, then the push flag and whether the package is
 * installed. Each is then broadcast in the format that the app's thirdType selects, and usually
 * answered through PushClientManager.sendPushResponse. Registration results, service status and
 * re-register notices take similar per-format routes, and most app-wide notices go through
 * sendBroadcastToApps, which decides whether a permission guards the broadcast. Shared static
 * state lives in Constant (GCM id and key), ThirdPartyReceiver.lastRequestTimes and Prefs, and
 * service start-up is staggered with Timers depending on this app's role.
 */
package com.wellevik.lib.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.wellevik.lib.database.DbAppInfo;
import com.wellevik.lib.database.DbMsgLog;
import com.wellevik.lib.database.DbReqToken;
import com.wellevik.lib.database.data.DataAppInfo;
import com.wellevik.lib.database.data.DataReqTokenFromApp;
import com.wellevik.lib.net.data.AdaptivePushRequest;
import com.wellevik.lib.net.data.GCMPushData;
import com.wellevik.lib.net.data.PushRequest;
import com.wellevik.lib.net.data.ResponseData.ReturnCode;
import com.wellevik.lib.popup.PopupActivity;
import com.wellevik.lib.receiver.ThirdPartyReceiver;
import com.wellevik.lib.util.Constant;
import com.wellevik.lib.util.DozeWhitelistHelper;
import com.wellevik.lib.util.Logger;
import com.wellevik.lib.util.Prefs;
import com.wellevik.lib.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class ServiceGateway {
    /**
     * Sends the notice on two channels: once through sendBroadcastToApps, where the main-lib role
     * and the 5X client decide whether the Push_SEND permission guards it, and once as a plain
     * broadcast with a separate IPC action for receivers listening there.
     */
    public static void notifyServiceAvailable(Context context) {
        Logger.d(ServiceGateway.class, "sendServiceAvailable");

        // 모든 어플리케이션에게 broadcast...
        sendBroadcastToApps(
                context,
                new Intent("com.tta.push.intent.receive.SERVICE_AVAILABLE"),
                "com.tta.push.permission.Push_SEND");

        context.sendBroadcast(new Intent("IPC.PUSH.PSW.BROADCAST.CONNECT"));
    }

    /**
     * Each call creates its own Timer, and the delay is given in milliseconds, so a scheduleSecond
     * of 2 runs StartServiceTask after 2000 ms; startPushClient is the only caller shown and
     * passes 1, 2 or 3.
     */
    private static void scheduleServiceStart(Context context, int scheduleSecond) {
        Logger.d(ServiceGateway.class, "Service will start " + scheduleSecond + " seconds later");

        StartServiceTask task = new StartServiceTask(context);

        Timer timer = new Timer();
        timer.schedule(task, scheduleSecond * 1000);

    }

    /**
     * Picks the reply format from thirdType: 1010000 uses a bundle sent to an IPC action, 1020000
     * and 2020000 share sendRegistrationResult, and 2010000 uses result and regId extras. Any
     * other thirdType produces only the first log line and no broadcast.
     */
    public static void dispatchRegistrationResult(Context context, int thirdType, String packageName, String token, String error) {
        Logger.d(ServiceGateway.class, "thirdType = " + thirdType + ", packageName = " + packageName + ", token = " + token + ", error = " + error);

        switch (thirdType) {
            case 1010000:
                Logger.d(ServiceGateway.class, "sendRegistration packageName=" + packageName + ", token=" + token + ", error=" + error);

                Bundle bundle = new Bundle();
                // A data_type of 0 marks a registration reply; the push paths in
                // handleAdaptivePush and handlePushRequest send 1 to the same receivers.
                bundle.putInt("data_type", 0);


                // A null error is the only success test; the token is not checked, so success with
                // a null token still sends result 1 with a null reg_id.
                if (error == null) {
                    DbMsgLog.getInstance().putMsgLogForUser(context, "[" + Utils.getAppName(context, packageName) + "] 앱이 등록 되었습니다.");
                    DbMsgLog.getInstance().putMsgLogForDeveloper(context, "packageName=" + packageName + ", token=" + token + ", error=" + error);

                    bundle.putInt("result", 1);
                    bundle.putString("reg_id", token);
                } else {
                    DbMsgLog.getInstance().putMsgLogForUser(context, "[" + Utils.getAppName(context, packageName) + "] 앱 등록이 실패 되었습니다.");
                    DbMsgLog.getInstance().putMsgLogForDeveloper(context, "packageName=" + packageName + ", token=" + token + ", error=" + error);

                    bundle.putInt("result", 0);
                    // In this format the receiver gets a fixed detail text instead of the error
                    // value, unlike the 2010000 branch, which forwards the error string.
                    bundle.putString("detail", "server internal error occurred");

                }

                String rcvAction;
                String rcvPackage = packageName;
                // The routing is the same as in sendMessageToPackage. If Utils.checkPermission is
                // true the broadcast is redirected to the fixed protect package and action, and
                // the real target stays in the "ID" extra. One named package gets a shared action,
                // and every other package gets the prefix plus its own name, e.g.
                // "IPC.PUSH.BR.REC_com.example.app".
                if (Utils.checkPermission(context, packageName)) {
                    //protect 수신
                    rcvAction = "IPC.PUSH.BR.REC_com.wellevik.pa";
                    rcvPackage = "com.wellevik.pa";
                } else if ("com.kt.ollehtalk".equals(packageName)) {
                    //전용 앱 수신
                    rcvAction = "IPC.PUSH.PSW.BROADCAST.REC";
                } else {
                    //일반 앱 수신
                    rcvAction = "IPC.PUSH.BR.REC_" + packageName;
                }

                Logger.d(ServiceGateway.class, "RequestManager::onMessage() " + rcvAction);

                Intent intent = new Intent(rcvAction);
                // setPackage limits delivery to rcvPackage, so no permission is passed to
                // sendBroadcast.
                intent.setPackage(rcvPackage);
                intent.putExtra("ID", packageName);
                intent.putExtras(bundle);

                context.sendBroadcast(intent);
                break;
            case 1020000:
            case 2020000:
                sendRegistrationResult(context, packageName, token, error);
                break;
            case 2010000:
                // 2X 클라이언트 등록 응답 : Application으로 intent 전달
                Logger.d(ServiceGateway.class, "sendRegistration packageName=" + packageName + ", token=" + token + ", error=" + error);

                if (error == null) {
                    DbMsgLog.getInstance().putMsgLogForUser(context, "[" + Utils.getAppName(context, packageName) + "] 앱이 등록 되었습니다.");
                    DbMsgLog.getInstance().putMsgLogForDeveloper(context, "packageName=" + packageName + ", token=" + token + ", error=" + error);
                } else {
                    DbMsgLog.getInstance().putMsgLogForUser(context, "[" + Utils.getAppName(context, packageName) + "] 앱 등록이 실패 되었습니다.");
                    DbMsgLog.getInstance().putMsgLogForDeveloper(context, "packageName=" + packageName + ", token=" + token + ", error=" + error);
                }

                // These extras differ from the 1010000 format: an int result plus regId on
                // success, or detail carrying the raw error string on failure.
                Intent adapIntent = new Intent();

                if (error == null) {
                    adapIntent.putExtra("result", 1);
                    adapIntent.putExtra("regId", token);
                } else {
                    adapIntent.putExtra("result", 0);
                    adapIntent.putExtra("detail", error);
                }
                adapIntent.setAction("com.wellevik.pa.receive.REGISTRATION");
                adapIntent.setPackage(packageName);
                // Setting the category as well as the package means the receiver's intent filter
                // must list its own package name as a category, or it won't match.
                adapIntent.addCategory(packageName);

                context.sendBroadcast(adapIntent);
                break;




        }
    }

    // 등록된 application에 broadcast 날려주는 method
    public static void sendBroadcastToApps(Context context, Intent intent, String permission) {
        // Writes a developer log line carrying the intent action before the send path is chosen.
        DbMsgLog.getInstance().putMsgLogForDeveloper(context, "강제종료된 앱도 이벤트를 수신 받을 수 있도록 FLAG_INCLUDE_STOPPED_PACKAGES 추가" + intent.getAction());

        // setFlags replaces any flags the caller already set, leaving only
        // FLAG_INCLUDE_STOPPED_PACKAGES, so apps in the stopped state still match.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);


        // Mainlib앱이 있을경우 일반 broadcast로 날려줌
        if (Prefs.isMainLibApp(context)) {
            // When Prefs marks this app as the main-lib app, the broadcast goes out without a
            // permission, so every receiver whose filter matches gets it.
            context.sendBroadcast(intent);
        }

        // Mainlib앱이 없고, Mqtt5X 클라이언트가 실행중이 아닐경우
        else if (!Utils.isMqtt5XRunning() &&
                // 디바이스에 send_permission이 존재할경우
                context.getPackageManager().checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_DENIED) {

            // This path is taken only when no 5X client is running and this app's own package is
            // not denied the permission; receivers must then hold it to get the broadcast.
            context.sendBroadcast(intent, permission);
        }

        // Mainlib 앱이 없음
        else {
            // This covers every remaining case, including a running 5X client or a denied
            // permission, and sends without a permission.
            context.sendBroadcast(intent);
        }
    }

    /**
     * The insert must come first, because its returned row id is stored in req.id before req
     * travels as an extra to PushClientService; a negative id is treated as an insert failure and
     * answered with CONFIGURE_ERROR.
     */
    public static void handleTokenRequest(Context context, DataReqTokenFromApp req) {
        DbMsgLog.getInstance().putMsgLogForUser(context, "[" + Utils.getAppName(context, req.packageName) + "] 앱이 등록을 요청 했습니다.");
        DbMsgLog.getInstance().putMsgLogForDeveloper(context, req.toString());

        // DB에 app token 등록 요청
        req.id = DbReqToken.FromApp.insert(context, req, 3);
        if (req.id < 0) {
            // DB에 insert시 실패한 경우

            // callback App으로 error response
            sendRegistrationResult(context, req.packageName, null, "CONFIGURE_ERROR");
        } else {
            // Validity is checked only after a successful insert, so an invalid request still
            // leaves a row in DbReqToken.
            if (req.isRequestValid()) {
                // 서비스쪽으로 intent를 던져줌
                Logger.d(ServiceGateway.class, "startServiceForTokenAllocation req=" + req);
                Intent intent = new Intent(context, PushClientService.class);
                intent.setAction("TOKEN_ALLOCATE");
                // Passing req through putExtra requires DataReqTokenFromApp to be Parcelable or
                // Serializable; the service receives it under the key "DataReqTokenFromApp" with
                // the action TOKEN_ALLOCATE.
                intent.putExtra("DataReqTokenFromApp", req);
                context.startService(intent);
            } else {
                // 토큰 생성하지 못하고 callback App으로 response
                sendRegistrationResult(context, req.packageName, null, "FAIL_TO_CREATE_TOKEN");
            }
        }
    }

    /**
     * Checks run in order, and each case that sends a response sends exactly one. An empty app id
     * gets APPLICATION_ID_PARSING_ERROR, a missing record gets NOT_EXIST_APPLICATION, a push flag
     * that is off gets PUSH_RECEPTION_STATUS_OFF, and an uninstalled package that is not a
     * client-link app gets NOT_EXIST_APPLICATION and is marked expired. Anything else is delivered
     * by thirdType and answered with SUCCESS.
     */
    public static void handleAdaptivePush(Context context, AdaptivePushRequest adapReq) {
        DataAppInfo appInfo = null;

        final String appId = adapReq.getAppId();

        // In this branch appId is null or empty, so the user log and the response both carry that
        // empty value.
        if (Utils.isEmpty(appId)) {
            adapReq.setStatus(4);
            DbMsgLog.getInstance().putMsgLogForDeveloper(context, adapReq.toString());
            DbMsgLog.getInstance().putMsgLogForUser(context, "앱 아이디 [" + appId + "]에 문제가 있습니다.");
            PushClientManager.getInstance(context).sendPushResponse(appId, adapReq.getTransactionId(), ReturnCode.APPLICATION_ID_PARSING_ERROR);
            return;
        }

        appInfo = DbAppInfo.getDataAppInfo(context, appId);

        // This log runs its own DbReqToken query; when appInfo is null, the query runs again
        // below.
        DbMsgLog.getInstance().putMsgLogForDeveloper(context, "pkg Name : " + DbReqToken.FromApp.query(context, appId) + " : appInfo is null ? " + (appInfo == null));

        boolean applicationIsExpired = appInfo == null;

        // 앱 정보가 없어도 요청 기록의 패키지가 설치되어 있으면 만료로 처리하지 않음
        if (applicationIsExpired) {
            String tmpPkg = DbReqToken.FromApp.query(context, appId);

            // TextUtils.isEmpty covers both null and "", so a missing token-request row leaves the
            // app treated as expired.
            if (!TextUtils.isEmpty(tmpPkg)) {
                if (Utils.isPackageExist(context, tmpPkg)) {
                    applicationIsExpired = false;
                }
            }
        }

        if (applicationIsExpired) {
            adapReq.setStatus(5);
            DbMsgLog.getInstance().putMsgLogForDeveloper(context, adapReq.toString());
            DbMsgLog.getInstance().putMsgLogForUser(context, "아이디 [" + appId + "]인 앱은 등록되지 않았습니다.");
            PushClientManager.getInstance(context).sendPushResponse(appId, adapReq.getTransactionId(), ReturnCode.NOT_EXIST_APPLICATION);
        } else if (appInfo != null && appInfo.pushFlag != 1) {
            // 등록된 어플리케이션이 있지만, pushFlag가 OFF일 경우
            adapReq.setPackageName(appInfo.packageName);
            adapReq.setStatus(9);
            DbMsgLog.getInstance().putMsgLogForDeveloper(context, adapReq.toString());
            DbMsgLog.getInstance().putMsgLogForUser(context, "아이디 [" + appId + "]인 앱은 푸시를 받지 않도록 설정되어 있습니다.");
            PushClientManager.getInstance(context).sendPushResponse(appId, adapReq.getTransactionId(), ReturnCode.PUSH_RECEPTION_STATUS_OFF);
        } else if (appInfo != null) {
            // 등록된 어플리케이션이 있을 경우 pkg정보를 세팅해줌
            adapReq.setPackageName(appInfo.packageName);

            // Both tests must fail for the app to count as missing, so a client-link application
            // passes even when it is not installed.
            if (!Utils.isPackageExist(context, appInfo.packageName) &&
                    !Utils.isClientLinkApplication(appInfo.packageName)) {
                // 어플리케이션이 없을 경우
                adapReq.setStatus(6);
                DbMsgLog.getInstance().putMsgLogForDeveloper(context, adapReq.toString());
                DbMsgLog.getInstance().putMsgLogForUser(context, "[" + appInfo.packageName + "] 앱이 존재하지 않습니다.");
                // The expiry is recorded against appInfo.appId before the NOT_EXIST_APPLICATION
                // response goes out.
                DbAppInfo.updateAppIsExpired(context, appInfo.appId);
                PushClientManager.getInstance(context).sendPushResponse(appId, adapReq.getTransactionId(), ReturnCode.NOT_EXIST_APPLICATION);
            } else {
                // 푸시 전송용 콜백 iface 함수 호출
                switch (appInfo.thirdType) {
                    // 2010000 apps get the payload split into key=value extras by
                    // deliverAdaptiveIntent.
                    case 2010000: {
                        deliverAdaptiveIntent(context, adapReq);
                    }
                    break;
                    case 2020000: {
                        // On this path, 2020000 and 1020000 both use sendPushMessage with the
                        // String push message id, whereas handlePushRequest uses the short
                        // transaction id with sendPushMessageShort.
                        sendPushMessage(context, adapReq.getPackageName(), adapReq.getPushType(), adapReq.getPayload().getBytes(), adapReq.isNeedAck(), adapReq.getPushMsgID());
                    }
                    break;
                    case 1010000: {
                        Bundle bundle = new Bundle();

                        bundle.putString("ID", adapReq.getPackageName());
                        bundle.putInt("data_type", 1);
                        // The transaction id is turned into a string by concatenation, e.g. 17
                        // becomes "17".
                        bundle.putString("push_msg_id", adapReq.getTransactionId() + "");

                        // 1.x receivers get the payload bytes from Utils.parsePayloadVer1x rather
                        // than the raw payload bytes.
                        byte[] bytes = Utils.parsePayloadVer1x(adapReq.getPayload().getString());
                        bundle.putByteArray("push_msg_data", bytes);

                        sendMessageToPackage(context, adapReq.getPackageName(), bundle);
                        break;
                    }
                    case 1020000: {
                        sendPushMessage(context, adapReq.getPackageName(), adapReq.getPushType(), adapReq.getPayload().getBytes(), adapReq.isNeedAck(), adapReq.getPushMsgID());
                    }
                }

                // Status 2 and the SUCCESS response are set whether or not the switch matched; a
                // thirdType outside the four cases broadcasts nothing but is still reported as
                // delivered.
                adapReq.setStatus(2);
                adapReq.setDeliveryDate(System.currentTimeMillis());
                DbMsgLog.getInstance().putMsgLogForDeveloper(context, adapReq.toString());
                DbMsgLog.getInstance().putMsgLogForUser(context, "[" + Utils.getAppName(context, appInfo.packageName) + "] 앱으로 푸시가 도착했습니다.");

                // callback App으로 전송 성공 response
                PushClientManager.getInstance(context).sendPushResponse(appId, adapReq.getTransactionId(), ReturnCode.SUCCESS);

            }
        }

    }

    /**
     * Unlike the other two handlers, this one has no app-record lookup and no push-flag check, and
     * it relies on the package name carried in the GCM data. It sends a response only for an empty
     * app id, not after delivery or a missing package.
     */
    public static void handleGcmPush(Context context, GCMPushData gcmPushData) {
        final String appId = gcmPushData.getAppId();

        if (Utils.isEmpty(appId)) {
            gcmPushData.setStatus(4);
            DbMsgLog.getInstance().putMsgLogForDeveloper(context, gcmPushData.toString());
            DbMsgLog.getInstance().putMsgLogForUser(context, "앱 아이디 [" + appId + "]에 문제가 있습니다.");
            PushClientManager.getInstance(context).sendPushResponse(appId, gcmPushData.getTransactionId(), ReturnCode.APPLICATION_ID_PARSING_ERROR);
            return;
        }

        if (gcmPushData != null) {
            gcmPushData.setPackageName(gcmPushData.getPackageName());

            // This is the same installed-or-client-link test used by the other handlers; the
            // stored app is marked expired by the GCM data's app id.
            if (!Utils.isPackageExist(context, gcmPushData.getPackageName()) &&
                    !Utils.isClientLinkApplication(gcmPushData.getPackageName())) {
                // 어플리케이션이 없을 경우
                gcmPushData.setStatus(6);
                DbMsgLog.getInstance().putMsgLogForDeveloper(context, gcmPushData.toString());
                DbMsgLog.getInstance().putMsgLogForUser(context, "[" + gcmPushData.getPackageName() + "] 앱이 존재하지 않습니다.");
                DbAppInfo.updateAppIsExpired(context, gcmPushData.getAppId());
            } else {
                // 푸시 전송용 콜백 iface 함수 호출
                sendPushMessage(context, gcmPushData.getPackageName(), gcmPushData.getPushType(), gcmPushData.getPayloadStr().getBytes(), gcmPushData.isNeedAck(), gcmPushData.getPushMsgID());

                gcmPushData.setStatus(2);
                gcmPushData.setDeliveryDate(System.currentTimeMillis());
                DbMsgLog.getInstance().putMsgLogForDeveloper(context, gcmPushData.toString());
                DbMsgLog.getInstance().putMsgLogForUser(context, "[" + Utils.getAppName(context, gcmPushData.getPackageName()) + "] 앱으로 푸시가 도착했습니다.");
            }

        }


    }

    /**
     * Follows the same check order and responses as handleAdaptivePush. Delivery differs: 2010000
     * uses deliverPushIntent, and 1020000 and 2020000 use sendPushMessageShort with the short
     * transaction id.
     */
    public static void handlePushRequest(Context context, PushRequest pushReq) {
        DataAppInfo appInfo = null;

        final String appId = pushReq.getAppId();

        if (Utils.isEmpty(appId)) {
            pushReq.setStatus(4);
            DbMsgLog.getInstance().putMsgLogForDeveloper(context, pushReq.toString());
            DbMsgLog.getInstance().putMsgLogForUser(context, "앱 아이디 [" + appId + "]에 문제가 있습니다.");
            PushClientManager.getInstance(context).sendPushResponse(appId, pushReq.getTransactionId(), ReturnCode.APPLICATION_ID_PARSING_ERROR);
            return;
        }

        appInfo = DbAppInfo.getDataAppInfo(context, appId);

        DbMsgLog.getInstance().putMsgLogForDeveloper(context, "pkg Name : " + DbReqToken.FromApp.query(context, appId) + " : appInfo is null ? " + (appInfo == null));

        boolean applicationIsExpired = appInfo == null;

        // 앱 정보가 없어도 요청 기록의 패키지가 설치되어 있으면 만료로 처리하지 않음
        if (applicationIsExpired) {
            String tmpPkg = DbReqToken.FromApp.query(context, appId);

            if (!TextUtils.isEmpty(tmpPkg)) {
                if (Utils.isPackageExist(context, tmpPkg)) {
                    applicationIsExpired = false;
                }
            }
        }

        if (applicationIsExpired) {
            pushReq.setStatus(5);
            DbMsgLog.getInstance().putMsgLogForDeveloper(context, pushReq.toString());
            DbMsgLog.getInstance().putMsgLogForUser(context, "아이디 [" + appId + "]인 앱은 등록되지 않았습니다.");
            PushClientManager.getInstance(context).sendPushResponse(appId, pushReq.getTransactionId(), ReturnCode.NOT_EXIST_APPLICATION);
        } else if (appInfo != null && appInfo.pushFlag != 1) {
            // 등록된 어플리케이션이 있지만, pushFlag가 OFF일 경우
            pushReq.setPackageName(appInfo.packageName);
            pushReq.setStatus(9);
            DbMsgLog.getInstance().putMsgLogForDeveloper(context, pushReq.toString());
            DbMsgLog.getInstance().putMsgLogForUser(context, "아이디 [" + appId + "]인 앱은 푸시를 받지 않도록 설정되어 있습니다.");
            PushClientManager.getInstance(context).sendPushResponse(appId, pushReq.getTransactionId(), ReturnCode.PUSH_RECEPTION_STATUS_OFF);
        } else if (appInfo != null) {
            // 등록된 어플리케이션이 있을 경우 pkg정보를 세팅해줌
            pushReq.setPackageName(appInfo.packageName);

            if (!Utils.isPackageExist(context, appInfo.packageName) &&
                    !Utils.isClientLinkApplication(appInfo.packageName)) {
                // 어플리케이션이 없을 경우
                pushReq.setStatus(6);
                DbMsgLog.getInstance().putMsgLogForDeveloper(context, pushReq.toString());
                DbMsgLog.getInstance().putMsgLogForUser(context, "[" + appInfo.packageName + "] 앱이 존재하지 않습니다.");
                DbAppInfo.updateAppIsExpired(context, appInfo.appId);
                PushClientManager.getInstance(context).sendPushResponse(appId, pushReq.getTransactionId(), ReturnCode.NOT_EXIST_APPLICATION);
            } else {
                // 푸시 전송용 콜백 iface 함수 호출
                switch (appInfo.thirdType) {
                    case 1010000: {
                        Bundle bundle = new Bundle();

                        bundle.putString("ID", pushReq.getPackageName());
                        bundle.putInt("data_type", 1);
                        // The transaction id is converted with + "", so a value of 17 becomes "17"
                        // in the bundle.
                        bundle.putString("push_msg_id", pushReq.getTransactionId() + "");

                        byte[] bytes = Utils.parsePayloadVer1x(pushReq.getPayload().getString());
                        bundle.putByteArray("push_msg_data", bytes);

                        sendMessageToPackage(context, pushReq.getPackageName(), bundle);
                        break;
                    }
                    case 2010000:
                        // The payload is unpacked into string extras; see deliverPushIntent.
                        deliverPushIntent(context, pushReq);
                        break;
                    case 1020000:
                        sendPushMessageShort(context, pushReq.getPackageName(), pushReq.getPushType(), pushReq.getPayload().getBytes(), pushReq.isNeedAck(), pushReq.getTransactionId());
                        break;
                    case 2020000:
                        sendPushMessageShort(context, pushReq.getPackageName(), pushReq.getPushType(), pushReq.getPayload().getBytes(), pushReq.isNeedAck(), pushReq.getTransactionId());
                        break;
                }

                // This runs for every thirdType, including ones that the switch does not match and
                // that therefore received no broadcast.
                pushReq.setStatus(2);
                pushReq.setDeliveryDate(System.currentTimeMillis());
                DbMsgLog.getInstance().putMsgLogForDeveloper(context, pushReq.toString());
                DbMsgLog.getInstance().putMsgLogForUser(context, "[" + Utils.getAppName(context, appInfo.packageName) + "] 앱으로 푸시가 도착했습니다.");

                // callback App으로 전송 성공 response
                PushClientManager.getInstance(context).sendPushResponse(appId, pushReq.getTransactionId(), ReturnCode.SUCCESS);

            }
        }

    }

    /**
     * Null or "" only writes a log line, so no popup opens.
     */
    public static void showPopupNotice(Context context, String noticeMessage) {
        if(noticeMessage == null || noticeMessage.equals("")) {
            Logger.d(ServiceGateway.class, "notice msg is null.");
        }
        else {
            Intent intentPop = new Intent(context,
                    PopupActivity.class);
            intentPop.putExtra("NOTI_CONTENT", noticeMessage);
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
            // Context; MULTIPLE_TASK lets repeated notices open separate tasks instead of reusing
            // one.
            intentPop.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(intentPop);
        }
    }

    /**
     * The category restricts matches to receivers that declare packageName as a category, even
     * though the broadcast is sent app-wide through sendBroadcastToApps.
     */
    public static void sendMyPushStatus(Context context, String packageName, int nowStatus) {
        Logger.d(ServiceGateway.class, "sendStatusOfMyPush packageName=" + packageName + ", status=" + nowStatus);

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction("com.tta.push.intent.receive.STATUS_OF_MY_PUSH");
        intent.addCategory(packageName);
        intent.putExtra("status", nowStatus);
        sendBroadcastToApps(context, intent, "com.tta.push.permission.Push_SEND");
    }

    /**
     * send push message to application
     *
     * @param context
     * @param packageName     receiver's package name
     * @param type            message type
     * @param message         message data
     * @param needAck         ack flag
     * @param pushTransaction transaction id of the push
     */
    private static void sendPushMessage(Context context, String packageName, int type, byte[] message, boolean needAck, String pushTransaction) {
        // M 이상 단말이 doze 상태일 경우에만 화이트리스트 임시 등록
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && Utils.isDeviceIdle(context)) {
            // Only on API 23 and above (SDK above LOLLIPOP_MR1), and only while the device is
            // idle, is the target put on a temporary whitelist; a failure is only logged, and the
            // broadcast is sent anyway.
            if (DozeWhitelistHelper.whitelistAppTemporarily(context, packageName, 9999, android.os.Process.myUserHandle())) {
                DbMsgLog.getInstance().putMsgLogForTester(context, "whitelist registered temporarily...");
            } else {
                DbMsgLog.getInstance().putMsgLogForTester(context, "whitelist register failed...");
            }
        }

        // The permission name comes from the target package, e.g. "com.example.app" gives
        // "com.example.app.permission.Push_MESSAGE"; receivers must hold it, and the category
        // narrows matches to that app's filter.
        Intent intent = new Intent("com.tta.push.intent.receive.MESSAGE");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.addCategory(packageName);
        intent.putExtra("type", type);
        intent.putExtra("message", message);
        intent.putExtra("needAck", needAck);
        intent.putExtra("transactionId", pushTransaction);
        context.sendBroadcast(intent, packageName + ".permission.Push_MESSAGE");
    }

    /**
     * Same as sendPushMessage except that transactionId is a short extra, so receivers must read
     * it with getShortExtra; getStringExtra on it yields null.
     */
    public static void sendPushMessageShort(Context context, String packageName, int type, byte[] message, boolean needAck, short pushTransaction) {
        // M 이상 단말이 doze 상태일 경우에만 화이트리스트 임시 등록
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && Utils.isDeviceIdle(context)) {
            if (DozeWhitelistHelper.whitelistAppTemporarily(context, packageName, 9999, android.os.Process.myUserHandle())) {
                DbMsgLog.getInstance().putMsgLogForTester(context, "whitelist registered temporarily...");
            } else {
                DbMsgLog.getInstance().putMsgLogForTester(context, "whitelist register failed...");
            }
        }

        Intent intent = new Intent("com.tta.push.intent.receive.MESSAGE");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.addCategory(packageName);
        intent.putExtra("type", type);
        intent.putExtra("message", message);
        intent.putExtra("needAck", needAck);
        intent.putExtra("transactionId", pushTransaction);
        context.sendBroadcast(intent, packageName + ".permission.Push_MESSAGE");
    }

    /**
     * Uses the same three-way routing as the 1010000 registration reply. This version also adds
     * FLAG_INCLUDE_STOPPED_PACKAGES so that stopped packages can receive it.
     */
    private static void sendMessageToPackage(Context context, String packageName, Bundle bundle) {
        String rcvAction = "";
        String rcvPackage = packageName;
        if (Utils.checkPermission(context, packageName)) {
            //protect 수신
            rcvAction = "IPC.PUSH.BR.REC_com.wellevik.pa";
            rcvPackage = "com.wellevik.pa";
        } else if ("com.kt.ollehtalk".equals(packageName)) {
            //전용 앱 수신
            rcvAction = "IPC.PUSH.PSW.BROADCAST.REC";
        } else {
            //일반 앱 수신
            rcvAction = "IPC.PUSH.BR.REC_" + packageName;
        }

        Logger.d(ServiceGateway.class, "RequestManager::onMessage() " + rcvAction);

        Intent intent = new Intent(rcvAction);
        intent.setPackage(rcvPackage);
        intent.putExtra("ID", packageName);
        // putExtras runs after putExtra("ID"), so an "ID" value in the bundle replaces the one set
        // here; the callers shown put the same package name there.
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        context.sendBroadcast(intent);
    }

    /**
     * The token is sent as a byte array from Utils.getBytes, and the token and error extras are
     * left out entirely when null, so receivers should test for their presence.
     */
    private static void sendRegistrationResult(Context context, String packageName, String token, String error) {
        Logger.d(ServiceGateway.class, "sendRegistration packageName=" + packageName + ", token=" + token + ", error=" + error);

        // The permission guards the broadcast only when the target both declares Push_SEND and has
        // been granted it; otherwise the broadcast is unrestricted but still limited by
        // setPackage.
        final boolean exist = isPermissionDeclared(context, packageName, "com.tta.push.permission.Push_SEND");
        boolean allow = (context.getPackageManager().checkPermission("com.tta.push.permission.Push_SEND", packageName) == PackageManager.PERMISSION_GRANTED);

        if (error == null) {
            DbMsgLog.getInstance().putMsgLogForUser(context, "[" + Utils.getAppName(context, packageName) + "] 앱이 등록 되었습니다.");
            DbMsgLog.getInstance().putMsgLogForDeveloper(context, "packageName=" + packageName + ", token=" + token + ", error=" + error + ", is SendPermission : " + exist + " / " + allow);
        } else {
            DbMsgLog.getInstance().putMsgLogForUser(context, "[" + Utils.getAppName(context, packageName) + "] 앱 등록이 실패 되었습니다.");
            DbMsgLog.getInstance().putMsgLogForDeveloper(context, "packageName=" + packageName + ", token=" + token + ", error=" + error);
        }

        Intent intent = new Intent("com.tta.push.intent.receive.REGISTRATION");
        intent.setPackage(packageName);
        intent.addCategory(packageName);
        if (token != null) {
            intent.putExtra("token", Utils.getBytes(token));
        }
        if (error != null) {
            intent.putExtra("error", error);
        }

        if (exist && allow) {
            context.sendBroadcast(intent, "com.tta.push.permission.Push_SEND");
        } else {
            context.sendBroadcast(intent);
        }
    }

    /**
     * Startup timing follows fixed rules. If this app is the push client it starts at once. As the
     * main-lib app it starts at once when no other client exists, otherwise after 1 s. In every
     * other case it waits 2 s if it is a high-priority package, or 3 s if not.
     */
    private static void startPushClient(Context context, boolean isMainlibApp) {
        Intent intent = new Intent(context, PushClientService.class);
        intent.setAction("START_SERVICE");

        if (Utils.isPushClient(context)) {
            Logger.d(ServiceGateway.class, "Push Client start now");

            // push client(mainlib)이 본 앱일 경우
            context.startService(intent);
        } else {
            if (isMainlibApp) {
                // 다른 클라이언트가 없으면 바로 시작, 있으면 1초 뒤에 시작
                if (!Utils.isExistClient(context)) {
                    context.startService(intent);
                } else {
                    scheduleServiceStart(context, 1);
                }
            } else {
                // 우선순위가 높은 앱이면 2초 뒤, 아니면 3초 뒤에 실행
                if (Utils.isHighPriorityPackage(context))
                    scheduleServiceStart(context, 2);
                else
                    scheduleServiceStart(context, 3);
            }
        }
    }

    /**
     * PackageInfo.permissions lists the permissions the package itself defines, not the ones it
     * requests. An unknown package throws NameNotFoundException, and a package that defines none
     * leaves the array null so the loop throws; both are caught, and the method returns false.
     */
    private static boolean isPermissionDeclared(Context context, String packageName, String certainPermission) {
        boolean exist = false;
        try {
            PackageInfo pack = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            for (PermissionInfo permissionInfo : pack.permissions) {
                try {
                    if (permissionInfo.name.equals(certainPermission)) {
                        exist = true;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exist;
    }

    /**
     * Mirrors notifyServiceAvailable with the unavailable action on both channels.
     */
    public static void notifyServiceUnavailable(Context context) {
        Logger.d(ServiceGateway.class, "sendServiceUnavailable");

        // 모든 어플리케이션에게 broadcast..
        sendBroadcastToApps(
                context,
                new Intent("com.tta.push.intent.receive.SERVICE_UNAVAILABLE"),
                "com.tta.push.permission.Push_SEND");

        context.sendBroadcast(new Intent("IPC.PUSH.PSW.BROADCAST.CLOSED"));

    }

    /**
     * The payload is split on '&' and each part at its first '=': "data.title=Hi&n=a=b&flag" gives
     * title="Hi" and n="a=b", while "flag" is skipped. replaceFirst is not anchored, so the first
     * "data." anywhere in a key is removed. A payload key "id" overwrites the transaction id
     * extra.
     */
    private static void deliverAdaptiveIntent(Context context, AdaptivePushRequest pushReq) {
        Intent intent = new Intent();
        intent.setAction("com.wellevik.pa.receive.MESSAGE");
        intent.putExtra("id", pushReq.getTransactionId());

        // payload의 "key=value&..." 형식을 extra로 풀어 넣음
        String payload = pushReq.getPayload().getString();
        String[] asrt = payload.split("&");
        for (int i = 0; i < asrt.length; i++) {
            if (asrt[i] != null && !asrt[i].equals("") && asrt[i].indexOf("=") >= 0) {
                int idx = asrt[i].indexOf("=");
                int length = asrt[i].length();
                intent.putExtra(asrt[i].substring(0, idx).replaceFirst("data\\.", ""), asrt[i].substring(idx + 1, length));
            }
        }

        intent.setPackage(pushReq.getPackageName());
        intent.addCategory(pushReq.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    /**
     * Parses the payload the same way as deliverAdaptiveIntent, but for a PushRequest; every value
     * is placed as a String extra.
     */
    private static void deliverPushIntent(Context context, PushRequest pushReq) {
        Intent intent = new Intent();
        intent.setAction("com.wellevik.pa.receive.MESSAGE");
        intent.putExtra("id", pushReq.getTransactionId());

        // payload의 "key=value&..." 형식을 extra로 풀어 넣음
        String payload = pushReq.getPayload().getString();
        String[] asrt = payload.split("&");
        for (int i = 0; i < asrt.length; i++) {
            if (asrt[i] != null && !asrt[i].equals("") && asrt[i].indexOf("=") >= 0) {
                int idx = asrt[i].indexOf("=");
                int length = asrt[i].length();
                intent.putExtra(asrt[i].substring(0, idx).replaceFirst("data\\.", ""), asrt[i].substring(idx + 1, length));
            }
        }

        intent.setPackage(pushReq.getPackageName());
        intent.addCategory(pushReq.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    /**
     * Like sendMyPushStatus, but with the service-status action; the category limits it to
     * receivers that list packageName.
     */
    public static void sendServiceStatus(Context context, String packageName, int nowStatus) {
        Logger.d(ServiceGateway.class, "sendStatusOfService packageName=" + packageName + ", status=" + nowStatus);

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction("com.tta.push.intent.receive.STATUS_OF_SERVICE");
        intent.addCategory(packageName);
        intent.putExtra("status", nowStatus);

        sendBroadcastToApps(context, intent, "com.tta.push.permission.Push_SEND");

    }

    /**
     * If the query throws, the error is logged, the list stays null and nothing is sent. Gson
     * turns an empty array into "[]", which is not empty, so an empty list is still broadcast.
     */
    public static void broadcastAppInfoList(Context context) {
        DataAppInfo[] list = null;

        try {
            list = DbAppInfo.queryNotExpiredAppInfoAll(context);
        } catch (Exception e) {
            Logger.e(ServiceGateway.class, e);
        }


        if (list != null) {
            Gson gson = new Gson();
            String infoString = gson.toJson(list);

            if (!Utils.isEmpty(infoString)) {
                sendBroadcastToApps(context, new Intent("com.wellevik.pa.CHECK_SERVICE_PRIORITY")
                        .putExtra("package", context.getPackageName())
                        .putExtra("infoString", infoString)
                        .putExtra("priority", 100002), "com.tta.push.permission.Push_SEND");
            }
        }
    }

    /**
     * Dumps every extra to the tester log, then hands a GCMPushData built from the intent to
     * PushClientManager. If getExtras() is null, the exception is caught, only the dump is
     * skipped, and handling goes on.
     */
    public static void receivedGCMPushMessage(Context context, Intent intent) {
        if (intent != null) {
            StringBuffer strBuf = new StringBuffer();
            try {
                strBuf.append("==========================\n");
                strBuf.append("TUNNELING GCM MESSAGE\n");

                List<String> keys = new ArrayList<String>();
                Iterator<String> keyIterator = intent.getExtras().keySet().iterator();
                while (keyIterator.hasNext()) {
                    keys.add(keyIterator.next());
                }

                for (String key : keys) {
                    strBuf.append('\n');
                    // Bundle.getString returns the default for values that are not strings, so
                    // those extras appear as "no data".
                    strBuf.append(key + " : " + intent.getExtras().getString(key, "no data"));
                }

                strBuf.append("\n==========================");

                DbMsgLog.getInstance().putMsgLogForTester(context, strBuf.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }


            GCMPushData gcmPushReq = new GCMPushData(context, intent);

            PushClientManager.getInstance(context).handlePushData(gcmPushReq);
        }
    }

    public static void registerGCMRegiID(Context context, String regId, String authKey) {
        if (!TextUtils.isEmpty(regId)) {
            // A null stored id is replaced with "" so that the equals call below cannot throw.
            if (TextUtils.isEmpty(Constant.GCM_REGISTRATION_ID)) {
                Constant.GCM_REGISTRATION_ID = "";
            }
            // The auth key is updated whenever a non-empty one arrives, even if the registration
            // id has not changed.
            if (!TextUtils.isEmpty(authKey)) {
                Constant.GCM_AUTH_KEY = authKey;
            }

            // Only a changed id triggers a restart: the id is stored, the connection closed, the
            // retry time reset and the service started again.
            if (!Constant.GCM_REGISTRATION_ID.equals(regId)) {
                Constant.GCM_REGISTRATION_ID = regId;
                DbMsgLog.getInstance().putMsgLogForUser(context, "onRegistered GCM 등록 완료  " + Constant.GCM_REGISTRATION_ID);
                PushClientManager.getInstance(context);
                PushClientManager.closeConnection();
                Prefs.setServiceRetryTime(context, System.currentTimeMillis());
                startPushClientService(context);
            }
        }
    }

    public static void sendReRegister(Context context) {
        Logger.d(ServiceGateway.class, "sendReRegister");

        // Replacing the map clears all per-package request timestamps held by ThirdPartyReceiver
        // before apps are asked to register again.
        ThirdPartyReceiver.lastRequestTimes = null;
        ThirdPartyReceiver.lastRequestTimes = new HashMap<String, Long>();

        sendBroadcastToApps(
                context,
                new Intent("com.tta.push.intent.receive.RE_REGISTER"),
                "com.tta.push.permission.Push_SEND");

        // A second, unrestricted broadcast on the IPC channel is sent after the app-wide
        // re-register notice.
        context.sendBroadcast(new Intent("IPC.PUSH.PSW.BROADCAST.SAVE_DEVICEID"));

    }

    /**
     * Clears the same timestamps, then runs ReRegisterTask for packageName after 5000 ms on a new
     * Timer.
     */
    public static void sendReRegister(Context context, String packageName) {
        ThirdPartyReceiver.lastRequestTimes = null;
        ThirdPartyReceiver.lastRequestTimes = new HashMap<String, Long>();
        ReRegisterTask task = new ReRegisterTask(context, packageName);

        Timer timer = new Timer();
        timer.schedule(task, 5000);

    }

    public static void startPushClientService(Context context) {
        // 계정변화 감지용 서비스 start
        Intent userChangeService = new Intent(context, UserChangeService.class);
        userChangeService.setAction("startUserChangeService");
        // UserChangeService is started on every call, before the checks on whether the push client
        // should start.
        context.startService(userChangeService);

        boolean isMainlibApp = Prefs.isMainLibApp(context);

        final boolean isMQTT2XExist = Utils.isMqtt2XRunning();

        try {
            // The push client starts when this app is the push client, is the main-lib app, or no
            // 2X client is running; failures are only logged.
            if (Utils.isPushClient(context) || isMainlibApp || !isMQTT2XExist) {
                startPushClient(context, isMainlibApp);
            }

        } catch (Exception e) {
            Logger.d(ServiceGateway.class.getClass(), e.toString());
        }
    }

    /**
     * A null intent does nothing. Otherwise the extras are logged and startPushClient runs with
     * isMainlibApp forced to true, so start-up is immediate or delayed by 1 s whatever Prefs says.
     */
    public static void startPushClientService(Context context, Intent gcmIntent) {
        if (gcmIntent != null) {
            try {
                StringBuffer strBuf = new StringBuffer();
                try {
                    strBuf.append("==========================\n");
                    strBuf.append("WAKEUP GCM MESSAGE\n");

                    List<String> keys = new ArrayList<String>();
                    Iterator<String> keyIterator = gcmIntent.getExtras().keySet().iterator();
                    while (keyIterator.hasNext()) {
                        keys.add(keyIterator.next());
                    }

                    for (String key : keys) {
                        strBuf.append('\n');
                        strBuf.append(key + " : " + gcmIntent.getExtras().getString(key, "no data"));
                    }

                    strBuf.append("\n==========================");

                    DbMsgLog.getInstance().putMsgLogForTester(context, strBuf.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                startPushClient(context, true);
            } catch (Exception e) {
                Logger.d(ServiceGateway.class.getClass(), e.toString());
            }
        }
    }

    /**
     * The registration id passed in is only tested for emptiness; clearing the stored id to ""
     * means the next non-empty id given to registerGCMRegiID counts as a change.
     */
    public static void unregisterGCMRegiID(Context context, String registrationId) {
        if (!TextUtils.isEmpty(registrationId)) {
            DbMsgLog.getInstance().putMsgLogForUser(context, "onRegistered GCM 해제 완료  " + Constant.GCM_REGISTRATION_ID);
            Constant.GCM_REGISTRATION_ID = "";
            com.google.android.gcm.GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
        }
    }
}
