/*
 * Runs one exchange with the KPOD server per start command, chosen by the intent action: register,
 * kpod-down, ack or setservice. Each request is a SubTransaction whose callback reports back into
 * this service. Register and setservice responses go through actionAfterRegister, which starts a
 * policy download when an nsrm policy URL is present. A downloaded policy is written by makeFile,
 * applied through NsrmApi and always followed by an ack. Outcomes reach mResponseHandler as
 * Messages carrying a "response_msg" string, while lasting state lives in NsrmPolicyManager and
 * the "nsrm_prefs" preferences, and a wake lock is held from the start command until onDestroy.
 */
package com.wellevik.lib.nsrm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.wellevik.lib.database.DbMsgLog;
import com.wellevik.lib.nsrm.http.KPODHttpClient;
import com.wellevik.lib.nsrm.http.KPODPolicyJSON;
import com.wellevik.lib.nsrm.http.PolicyResponse;
import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.service.PushClientManager;
import com.wellevik.lib.util.Logger;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Nsrm 서비스를 연동하기위한 작업을 수행하는 서비스 클래스 */
public class NsrmService extends Service {
	
	/**
	 * These values are stored through savePolicyResult; RESULT_FAIL is also written before each
	 * registration, so an earlier success is not kept.
	 */
	public static final int RESULT_FAIL = 0;
	public static final int RESULT_SUCCESS = 1;

	/**
	 * Static test switch: when it is true and Logger.mLogLevel is 2, isRertyConnect treats every
	 * coded response as retryable and RegisterCallback logs its fake-failure text.
	 */
	public static boolean ERROR_CODE = false;
	/**
	 * Only level 2 makes debugMessage write to the tester log; at the default of 0, every
	 * debugMessage call does nothing.
	 */
	public static int LOGGER_LEVEL = 0;
	/**
	 * Shared by all instances and set by setPhoneNumber in onCreate; null means there is no usable
	 * number, and onStartCommand then stops without contacting the server.
	 */
	public static String PHONENUMBER = "";
	/**
	 * Receives the Messages built by the callbacks, each carrying its outcome under the
	 * "response_msg" key.
	 */
	final Handler mResponseHandler = new ResponseMessageHandler(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		// Works as a started service only; binding is not supported.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			TelephonyManager phoneMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			String phoneNumberFromSim = phoneMgr.getLine1Number();
			// A "+82" prefix becomes a leading 0, so "+821012345678" becomes "01012345678", which
			// then passes the 010 and length check in setPhoneNumber.
			if (phoneNumberFromSim != null && phoneNumberFromSim.contains("+82"))
				phoneNumberFromSim = phoneNumberFromSim.replaceFirst("\\+82", "0");
			setPhoneNumber(phoneNumberFromSim);
		} catch (Exception e) {
			Logger.e(this.getClass(), e);
		}
	}
	
	@Override
	public void onDestroy() {
		// Releases the wake lock taken in onStartCommand, so the lock covers the whole exchange
		// until the service stops.
		PushClientManager.getInstance(this.getApplicationContext()).releaseWakeLock2();
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// onCreate runs before this, so null here means the SIM number was empty or failed the 010
		// check.
		if (PHONENUMBER == null) {
			debugMessage(getApplicationContext(),"NO USIM \ub2e8\ub9d0\uc740 NSRM\uc744 \uc5f0\ub3d9\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");
			stopSelf();
		} else if (intent != null && intent.getAction() != null) {
			try {
				// The lock is released only in onDestroy.
				PushClientManager.getInstance(this.getApplicationContext()).acquireWakeLock2();
				String action = intent.getAction();
				debugMessage(getApplicationContext(), "NSRM \uc11c\ube44\uc2a4\uac00 \uae30\ub3d9\ub418\uc5c8\uc2b5\ub2c8\ub2e4. intentAction (" + action + ")");
				// Actions are matched exactly and case-sensitively; any other action starts no
				// request.
				if (action.equals("register"))
					requestRegisterKpod(getApplicationContext());
				else if (action.equals("kpod-down"))
					downloadPolicy(getApplicationContext());
				else if (action.equals("ack"))
					requestAck(getApplicationContext());
				else if (action.equals("setservice")) {
					// Defaults to true when the extra is absent; the state is saved before the
					// request is sent.
					boolean featureState = intent.getBooleanExtra("setservice", true);
					NsrmPolicyManager.saveFeatureState(getApplicationContext(), featureState);
					requestSetServiceKPOD(getApplicationContext());
				}
			} catch (Exception e) { Logger.d(this.getClass(), e); stopSelf(); }
		} else 
			stopSelf();
		// The system will not recreate the service after killing it; later attempts come from the
		// alarm set in setAlarmManager.
		return Service.START_NOT_STICKY;
	}

	private void requestRegisterKpod(Context context) {
		debugMessage(getApplicationContext(),"KPOD \uc11c\ubc84\ub85c \uc11c\ube44\uc2a4 \ub4f1\ub85d\uc744 \uc694\uccad\ud569\ub2c8\ub2e4.");
		// Clearing the result, the session key and any pending retry alarm first means an
		// interrupted registration leaves no earlier success behind.
		NsrmPolicyManager.savePolicyResult(context, RESULT_FAIL);
		NsrmPolicyManager.savePolicySessionKey(context, "");
		cancelAlarmManage(getApplicationContext());
		// The callback runs when the transaction finishes and drives the next step; the action is
		// set before start().
		SubTransaction subTransaction = new SubTransaction(context, new RegisterCallback(this));
		subTransaction.setAction("register");
		subTransaction.start();
	}

	private void requestSetServiceKPOD(Context context) {
		debugMessage(getApplicationContext(),"KPOD \uc11c\ubc84\ub85c \uc11c\ube44\uc2a4 \uc124\uc815\uc744 \uc694\uccad\ud569\ub2c8\ub2e4");
		SubTransaction subTransaction = new SubTransaction(context, new SetServiceCallback(this));
		subTransaction.setAction("setservice");
		subTransaction.start();
	}

	private void downloadPolicy(Context context) {
		debugMessage(getApplicationContext(),"KPOD \uc11c\ubc84\uc5d0 \uc815\ucc45\ud30c\uc77c \ub2e4\uc6b4\ub85c\ub4dc\ub97c \uc694\uccad\ud569\ub2c8\ub2e4");
		SubTransaction subTransaction = new SubTransaction(context, new PolicyDownloadCallback(this));
		subTransaction.setAction("kpod-down");
		subTransaction.start();
	}

	/**
	 * Reads "polList" from the response. Each entry whose "subtype" is nsrm (in any case, and
	 * assumed when missing) adds "id:ver" to a comma-joined version string, and the last such
	 * entry with a "url" sets the download URL. Example: entries {a, 1, url u} and {b, 2} give
	 * "a:1,b:2" and URL u. When a URL is found, a download starts and the message is not sent;
	 * otherwise the message goes to the handler.
	 */
	final void actionAfterRegister(Context context, Message message, String responseBody) {
		boolean resultPolicies = false;
		String policyVer = "";
		try {
			JSONObject policiesObject = new JSONObject(responseBody);
			JSONArray policyArray = policiesObject.getJSONArray("polList");
			// getJSONArray throws rather than returning null, so a missing "polList" lands in the
			// catch and savePolicyVersion is skipped.
			if (policyArray != null) {
				for(int i=0; i<policyArray.length(); i++) {
					JSONObject polices = policyArray.getJSONObject(i);
					String subType = "";
					try { subType = polices.getString("subtype"); } 
					catch(Exception e) { e.printStackTrace(); subType = "nsrm"; }
					String promoDownUrl = null;
					try { promoDownUrl = polices.getString("url"); } 
					catch (Exception e) { e.printStackTrace(); }
					if (subType != null && subType.toLowerCase().equals("nsrm")) {
						if (promoDownUrl != null) {
							NsrmPolicyManager.savePolicyDownloadUrl(context, promoDownUrl);
							resultPolicies = true;
						}
						if (!policyVer.equals(""))
							policyVer += ",";
						try { policyVer += polices.getString("id") + ":" + polices.getString("ver"); 
						} catch (Exception e) { e.printStackTrace(); }
					}
				}
			}
			// Saved even when no nsrm entry matched, in which case it is an empty string.
			NsrmPolicyManager.savePolicyVersion(context, policyVer);
		} catch (JSONException e) {e.printStackTrace();}

		// An empty or unparseable body also arrives here with resultPolicies false, so the
		// caller's message is delivered.
		if (!resultPolicies) {
			message.sendToTarget();
		} else {
			downloadPolicy(context);
		}
	}

	/**
	 * Overwrites NsrmConfiguration.xml in the app files directory, waits one second, then asks
	 * NsrmApi.updatePolicy to apply it from that path; the outcome is saved and an ack is sent
	 * whether or not it succeeded.
	 */
	final void makeFile(Context context, String policyBody, Message message) {
		int result = RESULT_FAIL;
		try {
			debugMessage(getApplicationContext(),"\uc815\ucc45 \ud30c\uc77c \uc0dd\uc131\ud569\ub2c8\ub2e4. (" + context.getFilesDir() + "/NsrmConfiguration.xml)");
			// World-readable files throw on Android 7 and later (the app targets 34); the policy is
			// handed on by its path.
			FileOutputStream fos = openFileOutput("NsrmConfiguration.xml", Context.MODE_PRIVATE);
			fos.write(policyBody.getBytes());
			fos.flush();
			fos.close();
			Thread.sleep(1000);
			// Any exception from writing, sleeping or applying leaves result as RESULT_FAIL.
			result = (NsrmApi.updatePolicy(getApplicationContext(), context.getFilesDir() + "/NsrmConfiguration.xml")) ? RESULT_SUCCESS : RESULT_FAIL;
		} catch (Exception e) { result = RESULT_FAIL; Logger.e(this.getClass(), e); }
		
		debugMessage(getApplicationContext(),"\uc815\ucc45 \ud30c\uc77c \uc801\uc6a9 " + ((result == RESULT_FAIL) ? "\uc2e4\ud328 \ud558\uc600\uc2b5\ub2c8\ub2e4." : "\uc131\uacf5\ud558\uc600\uc2b5\ub2c8\ub2e4."));
		NsrmPolicyManager.savePolicyResult(context, result);
		requestAck(context);
	}
	
	/**
	 * Called after makeFile and after a download timeout, in both cases only once the policy
	 * result has been saved.
	 */
	final void requestAck(Context context) {
		debugMessage(getApplicationContext(),"KPOD \uc11c\ubc84\ub85c ACK\ub97c \uc804\uc1a1\ud569\ub2c8\ub2e4.");
		SubTransaction subTransaction = new SubTransaction(context, new AckCallback(this));
		subTransaction.setAction("ack");
		subTransaction.start();
	}
	
	final KPODPolicyJSON getPolicyResponseResultFromJson(String jsonResult) {
		KPODPolicyJSON responseJson = null;
		// Gson returns null for empty input, and RegisterCallback calls this only with a non-empty
		// body, since isRertyConnect reads the parsed code.
		responseJson = new GsonBuilder().serializeNulls().create().fromJson(jsonResult, KPODPolicyJSON.class);
		return responseJson;
	}
	
	private ArrayList getPolicyListFromJson(String jsonResult) {
		KPODPolicyJSON responseJson = null;
		responseJson = new KPODPolicyJSON();
		responseJson.response = new GsonBuilder().serializeNulls().create().fromJson(jsonResult, PolicyResponse.class);
		return responseJson.response.getItems();
	}
	
	/**
	 * Retries only for codes "10", "20" and "40", or for any non-null code when Logger.mLogLevel
	 * is 2 and ERROR_CODE is set. A null code never retries, and other codes only log when the
	 * KPODHttpClient test flag is on.
	 */
	final boolean isRertyConnect(KPODPolicyJSON jsonObject) {
		boolean isRetry = false;
		if (jsonObject.code != null) {
			if (Logger.mLogLevel == 2 && ERROR_CODE)
				isRetry = true;
			else if (jsonObject.code.equals("10") ||
					jsonObject.code.equals("20") ||
					jsonObject.code.equals("40") )
				isRetry = true;
			else if (Logger.mLogLevel == 2 && KPODHttpClient.ERROR_CODE)
				debugMessage(getApplicationContext(), "31 \uc624\ub958 \ub85c \uc7ac\uc2dc\ub3c4 \ud558\uc9c0 \uc54a\uc74c");
		}
		return isRetry;
	}

	final void setAlarmManager(Context context) {
		int plusTime = 1;
		SharedPreferences prefs = context.getSharedPreferences("nsrm_prefs", MODE_PRIVATE);
		int retryCount = prefs.getInt("regi_retry", 0);
		// Trace: a count of 0 saves 1 and sets an alarm for 1 hour later; counts 1 to 5 save 2 to
		// 6 with a 24-hour delay; a count of 6 stops with no alarm. This assumes saveRegiRetry
		// writes the "regi_retry" value read here; RegisterCallback resets it to 0 on success.
		if (retryCount > 5) {
			debugMessage(getApplicationContext(), "\uc7ac \uc2dc\ub3c4 5\ud68c \uc774\uc0c1 \uc9c4\ud589\ud558\uc5ec \uc7ac \uc2dc\ub3c4 \ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");
			stopSelf();
			return;
		}
		else if (retryCount > 0) {
			plusTime = 24;
			retryCount++;
			NsrmPolicyManager.saveRegiRetry(context, retryCount);
		}
		else {
			NsrmPolicyManager.saveRegiRetry(context, 1);
		}
		Calendar curTimeCal = Calendar.getInstance();
		// Converts hours to milliseconds; for example, 24 adds 86,400,000 ms to the current time.
		long nextTimeInMills = curTimeCal.getTimeInMillis() + ((long)plusTime*3600 * 1000);
		Intent nsrmBroadCastReceiver = new Intent(context, NsrmBroadCastReceiver.class);
		nsrmBroadCastReceiver.setAction("ACTION_RETRY_REGISTER");
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a new alarm
		// replaces a pending one instead of adding another; recent Android versions require a
		// mutability flag such as FLAG_IMMUTABLE.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, nsrmBroadCastReceiver, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires by wall-clock time and wakes the device; set() lets the system defer
		// the delivery.
		alarmManager.set(AlarmManager.RTC_WAKEUP, nextTimeInMills, sender);
		stopSelf();
	}
	
	/**
	 * Static, so it needs only a Context. It cancels any alarm registered with a PendingIntent
	 * equal to the one built here.
	 */
	public static void cancelAlarmManage(Context context) {
		Intent nsrmBroadCastReceiver = new Intent("ACTION_RETRY_REGISTER");
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, nsrmBroadCastReceiver, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}

	final void debugMessage(Context context, String msg) {
		if (LOGGER_LEVEL == 2) {
			DbMsgLog.getInstance().putMsgLogForTester(context, msg);
		}
	}
	
	private void setPhoneNumber(String phoneNumber) {
		// A number is kept only when it starts with "010" and is longer than 10 characters:
		// "01012345678" (11) is kept, while "0101234567" (10) becomes null.
		if (TextUtils.isEmpty(phoneNumber)) { PHONENUMBER = null; } 
		else if (phoneNumber.startsWith("010") && phoneNumber.length() > 10 ) { PHONENUMBER = phoneNumber; }
		else PHONENUMBER = null;
	}
}
