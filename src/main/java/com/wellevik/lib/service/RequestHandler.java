/*
 * Handles queued request intents on the service's background looper and answers two actions. A
 * register request from a permitted package is rebroadcast with a fixed thirdType through
 * ServiceGateway to apps holding the push-receive permission. A status request is answered with a
 * broadcast to the requesting package that says whether the push connection is up. Any other
 * action is ignored.
 */
package com.wellevik.lib.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellevik.lib.net.PushConnection;
import com.wellevik.lib.util.Logger;
import com.wellevik.lib.util.Utils;
import com.wellevik.lib.util.NetworkStatus;
import com.wellevik.lib.util.Status;

final class RequestHandler extends Handler {
	
	private PreVerRequestService service;
	
	public RequestHandler(PreVerRequestService service, Looper looper) {
		super(looper);

		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		Intent intent = (Intent)msg.obj;
		// The empty default lets a null intent or a null action fall through both branches without
		// a NullPointerException.
		String action = "";
		if (intent != null && intent.getAction() != null) {
			action = intent.getAction();
		}

		Logger.d(this.getClass(), "1.x version action = " + action);

		if (action.equals("com.wellevik.pa.send.REGISTER")) {				

			if(service.checkPackageAndPermission2(intent)){
				String cpId = intent.getStringExtra("cpId");
				String packageName = intent.getStringExtra("package");
				int thirdType = 2010000;

				Intent responseIntent = new Intent("com.tta.push.intent.send.REGISTER");
				responseIntent.putExtra("thirdType", thirdType);
				responseIntent.putExtra("cpId", cpId);
				responseIntent.putExtra("package", packageName);

				ServiceGateway.sendBroadcastToApps(service.getApplicationContext(), responseIntent, "com.tta.push.permission.Push_RECEIVE");
			}
		} else if(action.equals("com.wellevik.pa.send.SERVICE_STATUS")) {
			Logger.d(this.getClass(), "1.x version check status!!!");
			
			if (service.checkPackageAndPermission2(intent)) {
				Logger.d(this.getClass(), "1.x version permission ok!!!");
				String packageName = intent.getStringExtra("package");
				int status = 1;
				String detail = "connected with server";

				// 0: 연결됨, 2: 연결 안 됨
				int errorCode = 0;
				try {
					// 네트워크가 비활성 또는 끊김 상태이면 연결 안 됨으로 본다.
					Status retNetStat = Utils.getNetworkInfo(service.appContext);
					// When the network is off or disconnected, the push connection is not
					// consulted and the status is reported as disconnected.
					if(retNetStat.state == NetworkStatus.DISABLE || retNetStat.state == NetworkStatus.DISCONNECTED){
						errorCode = 2;
					} else {
						if (PushConnection.getInstance().isConnected() == true) {
							errorCode = 0;
						} else {
							errorCode = 2;
						}
						Logger.d(service.getClass(), "PushApis::getConnectionState() return " + errorCode);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					errorCode = 0;
				}
				
				// The error code is mapped to the reply. For example, a DISCONNECTED network gives
				// errorCode 2, which becomes status 0 with "disconnected with server", while 0
				// gives status 1.
				switch (errorCode) {
				case 0:
					status = 1;
					detail = "connected with server";
					break;					
				default:
					status = 0;
					detail = "disconnected with server";
					break;
				}

				Logger.d(service.getClass(), "1.x version pkgName = " + packageName + ", status = " + status + ", detail = " + detail);

				Intent responseIntent = new Intent("com.wellevik.pa.receive.SERVICE_STATUS");
				// setPackage limits delivery to the requesting package. Unlike the register reply,
				// no receiver permission is required.
				responseIntent.setPackage(packageName);
				responseIntent.putExtra("status", status);
				responseIntent.putExtra("detail", detail);

				service.sendBroadcast(responseIntent);
			} 
		}
	}
}
