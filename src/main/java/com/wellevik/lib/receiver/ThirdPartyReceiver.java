/*
 * Handles four request intents from other apps: token registration, message acknowledgement,
 * per-app push on/off status and service status. A registration request without permission gets
 * status 99 back and may trigger a server permission check. With permission, the request reuses an
 * unexpired stored token or else asks for a new one, at most once per package every ten seconds,
 * tracked in the static lastRequestTimes map. Acknowledgements are forwarded to PushClientService
 * as an ACK start command.
 */
package com.wellevik.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellevik.lib.database.DbAppInfo;
import com.wellevik.lib.database.data.DataAppInfo;
import com.wellevik.lib.database.data.DataReqTokenFromApp;
import com.wellevik.lib.service.PushClientService;
import com.wellevik.lib.service.ServiceGateway;
import com.wellevik.lib.util.Logger;
import com.wellevik.lib.util.Prefs;
import com.wellevik.lib.util.Utils;

import java.util.HashMap;

/**
 * 다른 어플리케이션에서 인텐트로 보내는 메시지를 처리
 */
public class ThirdPartyReceiver extends BroadcastReceiver {
	
	/** 패키지별 마지막 요청 시간 */
	public static HashMap lastRequestTimes = new HashMap();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		Logger.d(getClass(), "action=" + action);
		
		if ("com.tta.push.intent.send.REGISTER".equals(action)) { // 토큰 요청
			String clientId = Prefs.getClientId(context);
			DataReqTokenFromApp reqToken = new DataReqTokenFromApp(intent, clientId);
			
			if (! Utils.isRequestPermission(context)) {
				// 권한이 없을 때.
				ServiceGateway.sendServiceStatus(context, reqToken.packageName, 99);
				if (Utils.isAvailableRequest(context)) {
					Prefs.setRequestTime(context); // 요청 시간 저장
					
					// 권한 체크 서버 호출
					Utils.checkPermission(context);
				}
			} else {
			
				DataAppInfo appInfo = null;
				
				try {
					appInfo = DbAppInfo.queryNotExpiredAppInfo(context, reqToken);
					// The request time is saved only when the lookup does not throw.
					Prefs.setRequestTime(context);
				} catch (Exception e) {
					Logger.d(getClass(), e);
				}
				
				if (appInfo != null) {
					// 이전 등록 토큰이 존재하는 경우
					ServiceGateway.dispatchRegistrationResult(context, appInfo.thirdType, appInfo.packageName, appInfo.token, null);
				} else {
					// 토큰 요청
					String pkg = intent.getStringExtra("package");
					boolean skip = false;
					
					
					// The map is public and not final, so it may have been set to null elsewhere;
					// recreating it keeps the get and put below from failing.
					if (lastRequestTimes == null) {
						lastRequestTimes = new HashMap();
					}
					
					Logger.d(getClass(), "pkg=" + pkg);
					
					if (! Utils.isEmpty(pkg)) {
						Long now = System.currentTimeMillis();
						Long lastRequestTime = (Long) lastRequestTimes.get(pkg);
						
						if (lastRequestTime == null) {
							lastRequestTimes.put(pkg, now);
						} else {
							// 10초 이내의 중복 요청은 무시
							if (now > (lastRequestTime.longValue() + 10000L)) {
								lastRequestTimes.put(pkg, now);
							} else {
								Logger.d(getClass(), "pkg=" + pkg + " is already requested");
								skip = true;
							}
						}
					} else {
						// A request without a package name never leads to a token request.
						skip = true;
					}
					
					if (! skip) {
						ServiceGateway.handleTokenRequest(context, reqToken);
					}
				}
			}
			
		} else if ("com.tta.push.intent.send.ACK".equals(action)) {
			String appId = intent.getStringExtra("appId");
			// A missing transactionId reads as 0.
			short transactionId = intent.getShortExtra("transactionId", (short)0);
			
			Logger.d(getClass(), "appId=" + appId + ", transactionId=" + transactionId);
			
			Intent intnt = new Intent(context, PushClientService.class);
			intnt.setAction("ACK");
			intnt.putExtra("appId", appId);
			intnt.putExtra("transactionId", transactionId);
			context.startService(intnt);
			
		} else if ("com.tta.push.intent.send.CHECK_STATUS_OF_MY_PUSH".equals(action)) {
			// Push ON / OFF 상태를 알림
			ServiceGateway.startPushClientService(context);
			String appId = intent.getStringExtra("appId");
			String pkg = intent.getStringExtra("package");
			// The service is started before the push flag for this package and appId is read, and
			// the flag is sent back to the same package.
			int status = DbAppInfo.queryPushFlag(context, pkg, appId);
			Logger.d(getClass(), "appId=" + appId + ", packageName=" + pkg + ", status=" + status);
			ServiceGateway.sendMyPushStatus(context, pkg, status);
			
			
		} else if ("com.tta.push.intent.send.CHECK_STATUS_OF_SERVICE".equals(action)) {
			String pkg = intent.getStringExtra("package");
			// A new thread is started for every request, so starting the service and reading its
			// priority happen off the receiver's thread.
			new ServiceCheckThread(context, pkg).start();
		}
		
	}
}
