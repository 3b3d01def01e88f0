/*
 * Receives broadcasts from two push services (TTA and WELLEVIK), saves the registration id they
 * hand out, reports it to the server through ApiClient, and turns incoming messages into a
 * notification. onReceive picks a handler by intent action, and nothing is handled while push is
 * disabled in AppPreferences. The receiver is also the NetworkListener for the registration
 * request, so NetworkCallback saves whether that server call succeeded. Both message paths fill a
 * PushMessage and pass it to showNotification, whose notification opens PushPopupActivity with the
 * title, body and url.
 */
package com.eltarix.widgets.uucloud.service.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.eltarix.widgets.uucloud.common.PushPopupActivity;
import com.eltarix.widgets.uucloud.network.ApiClient;
import com.eltarix.widgets.uucloud.network.ApiEndpoint;
import com.eltarix.widgets.uucloud.network.NetworkListener;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.util.Logger2;

public class PushReceiver extends BroadcastReceiver implements NetworkListener {

	// 푸시 수신 액션
	public static String ACTION_TTA_REGISTRATION = "com.tta.push.intent.receive.REGISTRATION";
	public static String ACTION_WELLEVIK_REGISTRATION = "com.wellevik.pa.receive.REGISTRATION";

	public static String ACTION_TTA_RE_REGISTER = "com.tta.push.intent.receive.RE_REGISTER";

	public static String ACTION_WELLEVIK_UNREGISTERED = "com.wellevik.pa.receive.UNREGISTERED";

	public static String ACTION_TTA_SERVICE_AVAILABLE = "com.tta.push.intent.receive.SERVICE_AVAILABLE";
	public static String ACTION_TTA_SERVICE_UNAVAILABLE = "com.tta.push.intent.receive.SERVICE_UNAVAILABLE";

	public static String ACTION_TTA_MESSAGE = "com.tta.push.intent.receive.MESSAGE";
	public static String ACTION_WELLEVIK_MESSAGE = "com.wellevik.pa.receive.MESSAGE";

	/**
	 * Holds the context of the latest broadcast and is overwritten at the start of every
	 * onReceive.
	 */
	Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;

		String action = intent.getAction();
		Logger2.log("action = " + action);
		Logger2.log("intent = " + intent);
		
		// The check comes after the logging, so disabled push still logs each action but stores no
		// registration id and shows no notification.
		if (AppPreferences.isPushEnable() == false) {
			return;
		}
		if (ACTION_TTA_REGISTRATION.equals(action)) {
			try {
				// TTA delivers the token as bytes, decoded below as UTF-8; if the token is null
				// only the error extra is logged and nothing is stored or sent.
				byte[] regId = intent.getByteArrayExtra("token");
				String strError = intent.getStringExtra("error");
				if (regId != null) {
					String tokenStr = new String(regId, "UTF-8");
					Logger2.log("tokenStr = " + tokenStr);
					AppPreferences.setPushRegId(tokenStr);
                    // Passing this receiver as the listener routes the server's answer to
                    // NetworkCallback.
                    new ApiClient(context, this).registerPush("");
				}
				Logger2.log("error = " + strError);

			} catch (Exception e) {
				Logger2.logError(e);
			}
		} else if (ACTION_WELLEVIK_REGISTRATION.equals(action)) {
			String strRegId = intent.getStringExtra("regId");
			// The result defaults to -1 when absent and is only logged; whether the id is saved
			// depends solely on regId being non-null.
			int nResult = intent.getIntExtra("result", -1);
			String strDetail = intent.getStringExtra("detail");
			Logger2.log("result = " + nResult);
			Logger2.log("strRegId = " + strRegId);
			Logger2.log("detail = " + strDetail);
			if (strRegId != null) {
				AppPreferences.setPushRegId(strRegId);
                new ApiClient(context, this).registerPush("");
			}
		} else if (ACTION_TTA_SERVICE_AVAILABLE.equals(action)) {
			logServiceAvailable(intent);
		} else if (ACTION_TTA_SERVICE_UNAVAILABLE.equals(action)) {
			logServiceUnavailable(intent);
		} else if (ACTION_WELLEVIK_UNREGISTERED.equals(action)) {
			// Both an unregistered notice and a re-register request lead to a fresh registration
			// through PushRegistrar.
			PushRegistrar.register(context);
		} else if (ACTION_TTA_RE_REGISTER.equals(action)) {
			PushRegistrar.register(context);
		} else if (ACTION_WELLEVIK_MESSAGE.equals(action) || ACTION_TTA_MESSAGE.equals(action)) {
			if (ACTION_WELLEVIK_MESSAGE.equals(action)) {
				handleLegacyMessage(context, intent);
			} else {
				handleMessage(context, intent);
			}
		}

	}

	private void logServiceAvailable(Intent intent) {
		String strReason = intent.getStringExtra("reason");
		Logger2.log("strReason = " + strReason);
	}

	/**
	 * The message payload is a list of "&"-separated key=value pairs
	 * (data.alert, data.url).
	 */
	private void handleMessage(Context context, Intent intent) {
		// A missing type gives -2, which falls to the default case below; the type is only logged
		// and never changes how the message is shown.
		int nType = intent.getIntExtra("type", -2);
		byte[] message = intent.getByteArrayExtra("message");
		boolean needAck = intent.getBooleanExtra("needAck", false);
		short transactionId = intent.getShortExtra("transactioinId", (short) 0);
		Logger2.log("needAck = " + needAck);
		Logger2.log("transactionId = " + transactionId);
		Logger2.log("alert" + intent.getStringExtra("alert"));
		try {
			// A missing message extra makes this line throw; the catch below logs it, so no ack is
			// sent and no notification appears.
			String strData = new String(message, "UTF-8");
			PushMessage pushdataInfo = new PushMessage();
			// For example "data.alert=Hi&data.url=u" yields body "Hi" and url "u"; an "&" inside a
			// value splits it, and a repeated key overwrites the earlier value.
			String[] arrMsgContent = strData.split("&");
			for (String str : arrMsgContent) {
				Logger2.log("strData = " + str);
				if (str.contains("data.alert=")) {
					str = str.replace("data.alert=", "");
					pushdataInfo.body = str;
				} else if (str.contains("data.url=")) {
					str = str.replace("data.url=", "");
					pushdataInfo.url = str;
				}
			}
			Logger2.log("pushdataInfo.msg = " + pushdataInfo.body);
			Logger2.log("nType = " + nType);
			switch (nType) {
			case 0:
				Logger2.log("공지사항");
				break;
			case 1:
				Logger2.log("일반메시지");
				break;
			default:
				Logger2.log("알수 없음");
				break;
			}
			// The ack echoes the transactionId and is broadcast before the notification is shown.
			if (needAck == true) {
				Intent ackIntent = new Intent("com.tta.push.intent.send.Ack");
				ackIntent.putExtra("appId", "YOUR_PUSH_APP_ID");
				ackIntent.putExtra("transactionId", transactionId);
				context.sendBroadcast(ackIntent);
			}
			showNotification(context, pushdataInfo);

		} catch (Exception e) {
			Logger2.logError(e);
		}
	}

	private void showNotification(Context context, PushMessage pushData) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The title is always replaced with the app name, so a sender cannot set it.
		pushData.title = context.getResources().getString(R.string.app_name);
		Intent notificationIntent = new Intent(context, PushPopupActivity.class);
		notificationIntent.putExtra("title", pushData.title);
		notificationIntent.putExtra("message", pushData.body);
		notificationIntent.putExtra("url", pushData.url);
		// FLAG_CANCEL_CURRENT drops the earlier PendingIntent with request code 0, so the popup
		// always gets the newest title, body and url.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// A fixed id means each new push replaces the notification already shown instead of adding
		// another.
		final int NOTIFICATION_ID = 1001;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		// Jelly Bean and later get noti_icon; older versions get ucloud_icon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			builder.setSmallIcon(R.drawable.noti_icon);
		} else {
			builder.setSmallIcon(R.drawable.ucloud_icon);
		}
		builder.setContentTitle(pushData.title);
		builder.setOngoing(false);
		// Auto-cancel removes the notification once the user taps it.
		builder.setAutoCancel(true);
		builder.setContentIntent(contentIntent);
		builder.setTicker(pushData.body);
		builder.setContentText(pushData.body);

		Notification notification = builder.build();

		notificationManager.notify(NOTIFICATION_ID, notification);

	}

	private void logServiceUnavailable(Intent intent) {
		String strReason = intent.getStringExtra("reason");
		Logger2.log("strReason = " + strReason);
	}

	@Override
	public boolean NetworkCallback(Object tag, ApiEndpoint identifier, BaseRes res) {
		// Only the app registration endpoint gets handling; any other response is just logged, and
		// false is always returned.
		switch (identifier) {
		case PT_SET_PUSHSERVICE_APP_REGISTER:
			handleRegisterResult(res);
			break;
		default:
			Logger2.log("res = " + res);
			break;
		}
		return false;
	}

    private void handleRegisterResult(BaseRes res) {
        // A result of 0 counts as success; every other value stores false, so the flag reflects
        // only the latest registration attempt.
        if (res.getResult() == 0) {
            Logger2.logDebug("proccessPushRegister Success");
            AppPreferences.setPushDataReg(true);
        } else {
            Logger2.logDebug("proccessPushRegister fail");
            AppPreferences.setPushDataReg(false);
        }
        String tmpmsg = "";
        tmpmsg += "CP_ID = YOUR_CP_ID\n";
        tmpmsg += "AUTH_KEY = YOUR_AUTH_KEY\n";
        tmpmsg += "SVCBEAN = AndroidAppInstall\n";
        tmpmsg += "APP_ID = YOUR_APP_ID\n";
        tmpmsg += "DEVICE_ID = " + AppPreferences.getPushRegId() + "\n";
        tmpmsg += "USER_ID = " + UCloudPreferences.getUserId() + "\n";
        tmpmsg += "PUSH_TYPE = 7\n";
        tmpmsg += "result = " + res.getResult() + "\n";
    }

	/**
	 * Handles a WELLEVIK push message.
	 */
	private void handleLegacyMessage(Context context, Intent intent) {
		// Missing or empty alert and url extras leave those PushMessage fields at their defaults,
		// and the notification is still shown.
		if (AppPreferences.isPushEnable()) {
			PushMessage pushData = new PushMessage();
			if (!TextUtils.isEmpty(intent.getStringExtra("alert"))) {
				pushData.body = intent.getStringExtra("alert");
			}
			if (!TextUtils.isEmpty(intent.getStringExtra("url"))) {
				pushData.url = intent.getStringExtra("url");
			}
			showNotification(context, pushData);
		}
	}

}
