/*
 * Receives the push service broadcasts (message or registration response, close time, closed,
 * connect and save device ID) and mostly logs them. Each action is tested in its own if, and the
 * two early returns leave the whole method and skip the final status log. The package
 * com.wellevik.pa is treated differently throughout: it accepts responses for any ID and never
 * rebroadcasts a re-register request.
 */
package com.wellevik.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellevik.lib.service.ServiceGateway;
import com.wellevik.lib.util.Logger;

/**
 * 서버로 부터 응답, PUSH 수신, 연결 해제, 시간 만료, 연결 종료 등
 */
public class SsomonResponseReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.d(getClass(), "onReceive :: Call Status [111]");

		String action = intent.getAction();

		Logger.d(getClass(), "onReceive :: action = " + action);

		// The first action includes this app's own package name, so each app matches only the
		// receive broadcast addressed to it, plus the shared receive broadcast.
		if (("IPC.PUSH.BR.REC_" + context.getPackageName()).equals(action) || "IPC.PUSH.PSW.BROADCAST.REC".equals(action)) {
			String id = intent.getStringExtra("ID");

			Logger.d(getClass(), "onReceive :: ID = " + id);

			// 다른 앱을 대상으로 한 응답은 처리하지 않음
			if (!"com.wellevik.pa".equals(context.getPackageName()) && !context.getPackageName().equals(id)) {
				// Reached only by apps other than com.wellevik.pa when the ID names another
				// package; com.wellevik.pa goes on for any ID.
				return;
			}

			Bundle extras = intent.getExtras();
			// getInt returns 0 when data_type is absent, so a missing type is handled as a
			// registration result in the type 0 branch below.
			int type = extras.getInt("data_type");
			if (type == 1) {
				Logger.d(getClass(), "onReceive :: ON_MESSAGE. Status [111]");

				if (!"com.wellevik.pa".equals(context.getPackageName())) {
					Logger.d(getClass(), "onReceive :: " + context.getPackageName());
				}

				Logger.d(getClass(), "onReceive :: ON_MESSAGE. Status [999]");

			}

			extras.putString("ID", id);

			if (!"com.wellevik.pa".equals(context.getPackageName()) && type == 0) {
				Logger.d(getClass(), "onReceive :: ON_REGISTER. Status [111]");

				// For example, result 1 logs SUCCESS followed by reg_id. Any other value,
				// including a missing result that reads as 0, logs FAIL followed by the detail
				// extra.
				String t = "onReceive :: ON_REGISTER. RESULT > " + ((extras.getInt("result") == 1) ? "SUCCESS" : "FAIL");

				if (extras.getInt("result") == 1)
					t += ", ID > " + extras.getString("reg_id");
				else
					t += ", DETAIL > " + extras.getString("detail");

				Logger.d(getClass(), t);

				Logger.d(getClass(), "onReceive :: ON_REGISTER. Status [999]");
			}
		}

		if ("IPC.PUSH.PSW.BROADCAST.CLOSETIME".equals(action)) {
			Logger.d(getClass(), "onReceive :: CLOSE_TIME_ACTION. Status [111]");
			Logger.d(getClass(), "onReceive :: CLOSE_TIME_ACTION. Status [999]");
		}

		if ("IPC.PUSH.PSW.BROADCAST.CLOSED".equals(action)) {
			Logger.d(getClass(), "onReceive :: CLOSED_ACTION. Status [111]");

			String id = intent.getStringExtra("ID");

			Logger.d(getClass(), "mReceiver: CLOSED_ACTION from > " + id);

			// Only com.wellevik.pa filters closed notices, returning when they come from another
			// ID; every other app logs the close for any ID.
			if ("com.wellevik.pa".equals(context.getPackageName()) && !"com.wellevik.pa".equals(id)) {
				return;
			}
			Logger.d(getClass(), "onReceive :: CLOSED_ACTION. Status [999]");
		}

		if ("IPC.PUSH.PSW.BROADCAST.CONNECT".equals(action)) {
			Logger.d(getClass(), "onReceive :: CONNECT_ACTION. Status [111]");
			Logger.d(getClass(), "onReceive :: CONNECT_ACTION. Status [999]");
		}

		if ("IPC.PUSH.PSW.BROADCAST.SAVE_DEVICEID".equals(action)) {
			Logger.d(getClass(), "onReceive :: SAVE_DEVICEID_ACTION. Status [111]");

			// Save Device ID (기존 앱 재 등록 시작)
			if (!"com.wellevik.pa".equals(context.getPackageName())) {
				// The re-register intent goes out together with the push-send permission name
				// through ServiceGateway.
				Intent intent2 = new Intent("com.tta.push.intent.receive.RE_REGISTER");// 앱 재 등록
																						// 시작
				// 인텐트 방송

				ServiceGateway.sendBroadcastToApps(context, intent2, "com.tta.push.permission.Push_SEND");
			}
			Logger.d(getClass(), "onReceive :: SAVE_DEVICEID_ACTION. Status [999]");
		}

		Logger.d(getClass(), "onReceive :: Call Status [999]");

	}
}
