/*
 * Static entry points register a device, reset a password, refresh keys and check login status
 * against a remote service, writing outcomes into a caller-supplied map keyed by small integers (0
 * code, 1 status text, 3 key parameters, 6 to 8 public key fields, 9 app key, 10 device id). Each
 * public method resets the shared probe counters once per process, drops the previous requester,
 * and answers 103 when there is no network. Requests join fields with semicolons, encrypt them
 * with CryptoUtil.encryptWithDateKey, wrap them in JSON with a version tag, and send a Base64
 * "package:pin" header. checkStatus fills the shared deviceId that register, resetPassword and
 * refresh read, so it must run first; until then they send an empty id, and register stops with
 * 101.
 */
package com.kt.SimpleLogin.simplelogin_lib;

import android.content.Context;
import android.util.Base64;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginClient {

	/**
	 * Shared device id, empty until checkStatus loads or creates it; the other entry points only
	 * read it.
	 */
	private static String deviceId = "";
	/**
	 * Becomes true once checkAndMarkPackage succeeds, after which checkStatus skips that check for
	 * the rest of the process.
	 */
	private static boolean sessionChecked = false;
	/**
	 * Requester for the current call; every request path assigns a new HttpRequester here with the
	 * default timeout before sending.
	 */
	private static HttpRequester httpClient;
	private static boolean pending = false;

	/**
	 * On code "1" the method fills key parameters, public key data and app key, then saves the app
	 * key and number locally. Local failures use fixed codes: 103 without network, 101 without a
	 * device id, 105 when no response stream comes back.
	 */
	public static void register(Context context, String packageToCheck, String appKey, String secretKey, String mobileNo, String password, String adId, HashMap<Integer, String> result) {
		// The probe counters are reset only on the first call into any entry point. After that,
		// ProbeState.initialized stays true.
		if (!ProbeState.initialized) {
			ProbeState.connectionState = 0;
			ProbeState.pollCount = 0;
			ProbeState.initialized = true;
		}

		// Secrets pass through mask, so the log only shows whether they were supplied, never their
		// content.
		DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable2), "sr - c : " + context + ", a : " + packageToCheck + ", u : " + appKey + ", p : " + mask(secretKey) + ", n : " + mobileNo + ", b : " + mask(password) + ", o : " + adId, 2);

		clearSession();

		if (!LoginUtils.isNetworkAvailable(context)){
			result.put(0, "103");
			result.put(1, MessageTable.getPrefixedCode("(NU)"));
		} else {

			String deviceIdLocal = deviceId;

			DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable2), "mo --  d : " + deviceIdLocal + ", a : " + packageToCheck + ", i : " + appKey + ", p : " + mask(secretKey) + ", n : " + mobileNo + ", b : " + mask(password) + ", oy : " + adId, 2);

			// only the request fields use the empty-string fallbacks; the header and results use the raw values
			String packageName = packageToCheck == null ? "" : packageToCheck;

			String appKeyValue = appKey == null ? "" : appKey;
			
			// The remaining nulls are replaced in place so the joined field string below holds
			// empty segments instead of the text "null".
			if(secretKey == null)
				secretKey = "";
			
			if(mobileNo == null)
				mobileNo = "";
			
			if(password == null)
				password = "";

			httpClient = new HttpRequester();
			httpClient.setTimeoutSeconds(SimpleLoginClient.defaultLimit);

			String deviceId = LoginClient.deviceId;
			DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable2), StringDecoder.decodeDefault(CharTables.charTable16) + deviceId, 1);

			// An empty id means checkStatus has not stored one yet; no request is sent and the
			// caller gets 101.
			if (deviceId.equalsIgnoreCase("") || deviceId == null) {
				result.put(0, "101");
				result.put(1, MessageTable.getCodeText(101));
			} else {
				String responseCode = "";
				String responseMessage = "";
				String fields = "";
				String deviceTime = getDeviceTime();
				String surl = StringDecoder.decodeAlt(SimpleLoginClient.ENDPOINT_REGISTER);
				ArrayList<String> nvps = new ArrayList<>();

				DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable2), StringDecoder.decodeDefault(CharTables.charTable17) + packageName, 1);
				// Seven fields in fixed order: package, device id, app key, secret, device time,
				// mobile number, password.
				fields = packageName + ";" + deviceId + ";" + appKeyValue + ";" + secretKey + ";" + deviceTime + ";" + mobileNo + ";" + password;
				DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable2), StringDecoder.decodeDefault(CharTables.charTable139) + packageName + ";" + deviceId + ";" + appKeyValue + ";" + mask(secretKey) + ";" + deviceTime + ";" + mobileNo + ";" + mask(password), 1);
				String encrypted = CryptoUtil.encryptWithDateKey(fields).replaceAll("/", "\\/");
				JSONObject jsonParam = new JSONObject();

				try {
					jsonParam.put(StringDecoder.decodeAlt(SimpleLoginClient.KEY_PAYLOAD), encrypted);
					jsonParam.put(StringDecoder.decodeAlt(SimpleLoginClient.KEY_EXTRA), deviceTime);
					jsonParam.put(StringDecoder.decodeAlt(SimpleLoginClient.KEY_VERSION), "1.2.1");
					// The advertising id key is added only for a non-empty value, so requests
					// without it omit the key entirely.
					if (adId != null && adId.length() > 0) {
						jsonParam.put(StringDecoder.decodeDefault(CharTables.charTable135), adId);
						DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable2), StringDecoder.decodeDefault(CharTables.charTable19) + adId, 1);
					}
				} catch (Exception e) {

				}

				String h = packageToCheck + ":" + LoginUtils.enterPin(packageToCheck);
				DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable2), "h : " + h, 1);
				// NO_WRAP already keeps newlines out of the encoding, so the following replaceAll
				// only guards the header value again.
				String headerAuth = Base64.encodeToString(h.getBytes(), Base64.NO_WRAP);
				headerAuth = headerAuth.replaceAll("\n", "");
				InputStream is = httpClient.performRequest(surl, jsonParam, headerAuth);

				// A null stream means the request produced no readable body; the method reports
				// 105 and skips parsing.
				if (is == null) {
					DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable2), StringDecoder.decodeDefault(CharTables.charTable20), 1);
					result.put(0, "105");
					result.put(1, MessageTable.getCodeText(105));
					httpClient.clearStream();

				} else {
					JsonReader loader = new JsonReader();
					JSONObject jsonResponse = loader.readJson(is);

					try {
						DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable2), StringDecoder.decodeDefault(CharTables.charTable21) + jsonResponse.toString(), 2);
						responseCode = jsonResponse.getString(StringDecoder.decodeDefault(CharTables.charTable141));
						responseMessage = jsonResponse.optString(StringDecoder.decodeDefault(CharTables.charTable142));
						// Trace: code "99" with message "26" swaps the two, so key 0 becomes "26"
						// and key 7 "99"; key 7 can still be overwritten further down by the
						// public key version read.
						if ("99".equalsIgnoreCase(responseCode) && ("26".equalsIgnoreCase(responseMessage) || "27".equalsIgnoreCase(responseMessage))) {
							responseMessage = responseCode;
							responseCode = jsonResponse.getString(StringDecoder.decodeDefault(CharTables.charTable142));
							result.put(7, responseMessage);
							result.put(0, responseCode);
						}

						DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable2), StringDecoder.decodeDefault(CharTables.charTable21) + responseCode, 1);
						result.put(0, responseCode);
						String statusText = "";
						// When sessionStage is 1, the status text comes from the local table keyed by
						// the code, and the server's message is ignored.
						if (SessionFlags.sessionStage == 1) {
							statusText = MessageTable.getLevelLabel(responseCode);
						} else {
							statusText = jsonResponse.getString(StringDecoder.decodeDefault(CharTables.charTable144));
						}
						
						result.put(1, statusText);

						if (responseCode.equals("1")) {
							String deviceKey = jsonResponse.getString(StringDecoder.decodeDefault(CharTables.charTable145));
							String keyIndexRaw = jsonResponse.getString(StringDecoder.decodeDefault(CharTables.charTable146));
							// If parsing fails, -1 is passed to decryptWithKey unchanged.
							int keyIndex = -1;
							try {
								keyIndex = Integer.parseInt(keyIndexRaw);
							} catch (Exception e) {

							}

							String keyParams = CryptoUtil.decryptWithKey(deviceKey, keyIndex);
							result.put(3, keyParams);
							result.put(9, appKey);
							// The device id is exposed under key 10 only when isBlockedPackage
							// returns true.
							if (LoginUtils.isBlockedPackage())
								result.put(10, deviceId);
						}

						// For 104 the status text is derived again and key 0 pinned to "104"; no
						// public key fields are read.
						if (responseCode.equals("104")) {
							statusText = "";
							if (SessionFlags.sessionStage == 1) {
								statusText = MessageTable.getLevelLabel(responseCode);
							} else {
								statusText = jsonResponse.getString(StringDecoder.decodeDefault(CharTables.charTable144));
							}
							result.put(0, "104");
							result.put(1, statusText);

						} else {
							String publicKey = jsonResponse.getString(StringDecoder.decodeDefault(CharTables.charTable147));
							result.put(6, publicKey);
							String publicKeyVersion = jsonResponse.getString(StringDecoder.decodeDefault(CharTables.charTable142));
							result.put(7, publicKeyVersion);
							String publicKeyReq = jsonResponse.getString(StringDecoder.decodeDefault(CharTables.charTable143));
							result.put(8, publicKeyReq);

							// Only a successful registration persists the app key and number,
							// which later lets checkStatus find a stored identifier.
							if (responseCode.equals("1")) {
								LoginUtils.saveIdentifier(context, appKey);
								LoginUtils.storeNumberAndSync(context);
							}

						}

					} catch (JSONException e) {

					}

					// The reader cache and stream are released whether parsing succeeded or not.
					loader.clearCache();
					httpClient.clearStream();
				}
			}

		}
	}

	/**
	 * Sends package, device id and mobile number encrypted, with resetAction as a plain JSON
	 * field. When resetAction is "1", the stored identifier and line number are cleared locally
	 * after the request, whatever the server answered, including the 105 path.
	 */
	public static void resetPassword(Context context, String packageToCheck, String mobileNo, String resetAction, HashMap<Integer, String> result) {

		if (!ProbeState.initialized) {
			ProbeState.connectionState = 0;
			ProbeState.pollCount = 0;
			ProbeState.initialized = true;
		}

		DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable2), "ro - a : " + packageToCheck + ", u : " + mobileNo + "f : " + resetAction, 2);

		clearSession();
		// Unlike register, an empty device id is not rejected here; it is sent as an empty
		// segment.
		String deviceIdLocal = deviceId;

		if (!LoginUtils.isNetworkAvailable(context)){
			result.put(0, "103");
			result.put(1, MessageTable.getPrefixedCode("(NU)"));
		} else {
			DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable2), StringDecoder.decodeDefault(CharTables.charTable25) + deviceIdLocal, 1);
			httpClient = new HttpRequester();
			httpClient.setTimeoutSeconds(SimpleLoginClient.defaultLimit);

			String surl = StringDecoder.decodeAlt(SimpleLoginClient.ENDPOINT_RESET_PASSWORD);
			String fields = packageToCheck + ";" + deviceIdLocal + ";" + mobileNo;

			DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable2), StringDecoder.decodeDefault(CharTables.charTable137) + fields, 2);

			String encrypted = CryptoUtil.encryptWithDateKey(fields);
			JSONObject jsonParam = new JSONObject();
			try {
				jsonParam.put(StringDecoder.decodeAlt(SimpleLoginClient.KEY_DATA_RESET), encrypted);
				jsonParam.put(StringDecoder.decodeAlt(SimpleLoginClient.KEY_OPTION), resetAction);
				jsonParam.put(StringDecoder.decodeAlt(SimpleLoginClient.KEY_VERSION), "1.2.1");

			} catch (Exception e) {

			}

			String h = packageToCheck + ":" + LoginUtils.enterPin(packageToCheck);
			String headerAuth = Base64.encodeToString(h.getBytes(), Base64.NO_WRAP);
			headerAuth = headerAuth.replaceAll("\n", "");
			InputStream is = httpClient.performRequest(surl, jsonParam, headerAuth);
			if (is == null) {
				result.put(0, "105");
				result.put(1, MessageTable.getCodeText(105));
				httpClient.clearStream();

			} else {
				String responseCode = "";
				String statusText = "";
				JsonReader loader = new JsonReader();
				JSONObject jsonResponse = loader.readJson(is);

				try {
					DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable2), StringDecoder.decodeDefault(CharTables.charTable26) + jsonResponse.toString(), 2);
					responseCode = jsonResponse.getString(StringDecoder.decodeDefault(CharTables.charTable141));
					result.put(0, responseCode);

					// Stage 1 maps the code through getModeLabel, a different table than register
					// and refresh use.
					if (SessionFlags.sessionStage == 1) {
						statusText = MessageTable.getModeLabel(responseCode);
					} else {
						statusText = jsonResponse.getString(StringDecoder.decodeDefault(CharTables.charTable144));
					}
					result.put(1, statusText);

					if (responseCode.equals("1")) {

					}

				} catch (JSONException e) {

				}

				loader.clearCache();
				httpClient.clearStream();
			}

			// This local clearing runs after both the success and the no-response branches.
			if (resetAction.equals("1")) {
				LoginUtils.clearStoredId(context);
				LoginUtils.clearLine1Number(context);
			}
			// Called after either branch has already cleared the stream, so the same requester is
			// cleared twice.
			httpClient.clearStream();
		}
	}

	/**
	 * Requests fresh key parameters for the app key; on code "1" result gets key parameters, the
	 * app key used and, for blocked packages, the device id.
	 */
	public static void refresh(Context context, String packageToCheck, String appKey, HashMap<Integer, String> result) {

		if (!ProbeState.initialized) {
			ProbeState.connectionState = 0;
			ProbeState.pollCount = 0;
			ProbeState.initialized = true;
		}

		DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable2), "ri - a : " + packageToCheck + ", u : " + appKey, 2);

		clearSession();

		// An identifier stored by register takes priority over the passed appKey; with neither, an
		// empty app key is sent.
		String appKey2 = LoginUtils.resolveStoredId(context);

		if(appKey2 != null && appKey2.length() > 0){
			appKey = appKey2;
		} else {
			if(appKey == null || appKey.length() <= 0){
				appKey = "";
			}
		}

		if (!LoginUtils.isNetworkAvailable(context)){
			result.put(0, "103");
			result.put(1, MessageTable.getPrefixedCode("(NU)"));
		} else {

			String surl = StringDecoder.decodeAlt(SimpleLoginClient.ENDPOINT_REFRESH);
			String deviceIdLocal = deviceId;
			DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable2), StringDecoder.decodeDefault(CharTables.charTable23) + deviceIdLocal, 1);

			// The same timestamp goes inside the encrypted fields and in plain form under
			// KEY_EXTRA, as in register and postLogin.
			String x = getDeviceTime();

			httpClient = new HttpRequester();
			httpClient.setTimeoutSeconds(SimpleLoginClient.defaultLimit);

			String fields = packageToCheck + ";" + deviceIdLocal + ";" + appKey + ";" + x;

			DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable2), StringDecoder.decodeDefault(CharTables.charTable136) + fields, 2);

			String encrypted = CryptoUtil.encryptWithDateKey(fields);
			String h = "";
			JSONObject status = new JSONObject();
			JSONObject jsonParam = new JSONObject();

			try {
				jsonParam.put(StringDecoder.decodeAlt(SimpleLoginClient.KEY_CREDENTIALS), encrypted);
				jsonParam.put(StringDecoder.decodeAlt(SimpleLoginClient.KEY_EXTRA), x);
				jsonParam.put(StringDecoder.decodeAlt(SimpleLoginClient.KEY_VERSION), "1.2.1");

			} catch (Exception e) {

			}

			h = packageToCheck + ":" + LoginUtils.enterPin(packageToCheck);
			String headerAuth = Base64.encodeToString(h.getBytes(), Base64.NO_WRAP);
			InputStream is = httpClient.performRequest(surl, jsonParam, headerAuth);

			if (is == null) {
				result.put(0, "105");
				result.put(1, MessageTable.getCodeText(105));
				httpClient.clearStream();

			} else {
				String responseCode = "";
				String statusText = "";
				JsonReader loader = new JsonReader();
				JSONObject jsonResponse = loader.readJson(is);

				try {
					DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable2), StringDecoder.decodeDefault(CharTables.charTable24) + jsonResponse.toString(), 2);

					responseCode = jsonResponse.getString(StringDecoder.decodeDefault(CharTables.charTable141));
					result.put(0, responseCode);

					if (SessionFlags.sessionStage == 1) {
						// Stage 1 maps the code through getTypeLabel.
						statusText = MessageTable.getTypeLabel(responseCode);
					} else {
						statusText = jsonResponse.getString(StringDecoder.decodeDefault(CharTables.charTable144));
					}

					result.put(1, statusText);
					
					if (responseCode.equals("1")) {

						String deviceKey = jsonResponse.getString(StringDecoder.decodeDefault(CharTables.charTable145));
						String keyIndexRaw = jsonResponse.getString(StringDecoder.decodeDefault(CharTables.charTable146));

						int keyIndex = -1;
						// As in register and postLogin, a non-numeric index leaves keyIndex at -1.
						if (keyIndexRaw.length() > 0) {
							try {
								keyIndex = Integer.parseInt(keyIndexRaw);
							} catch (NumberFormatException e) {

							}
						}

						String keyParams = CryptoUtil.decryptWithKey(deviceKey, keyIndex);
						result.put(3, keyParams);
						// Key 9 holds the app key actually sent, so it may differ from the
						// argument when a stored identifier existed.
						result.put(9, appKey);
						if(LoginUtils.isBlockedPackage())
							result.put(10, deviceIdLocal);
					}


				} catch (JSONException e) {

				}

				loader.clearCache();
				httpClient.clearStream();
			}

			httpClient.clearStream();
		}
	}

	/**
	 * Prepares shared state and decides whether a network login is needed. It stores the context
	 * in LoginStorage, the package in SessionFlags, and loads or creates deviceId. Results: 101
	 * when no app key is stored, 103 without network, 106 when hasValidIdentity already holds,
	 * otherwise whatever postLogin writes.
	 */
	public static void checkStatus(Context context, String packageToCheck, HashMap<Integer, String> result){
		if (!ProbeState.initialized) {
			ProbeState.connectionState = 0;
			ProbeState.pollCount = 0;
			ProbeState.initialized = true;
		}

		LoginStorage.getInstance().setContext(context);
		SessionFlags.sessionValue = packageToCheck;

		DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable2), " gr - c : " + context + ", a : " + packageToCheck, 2);

		clearSession();
		// The timestamp is taken before the package check and id loading, then handed to postLogin
		// as its time field.
		String deviceTime = getDeviceTime();

		if (!sessionChecked) {
			if (LoginUtils.checkAndMarkPackage(context)) {
				sessionChecked = true;
			}
		}

		LoginUtils.showVersionToast(context);

		// A stored id is loaded first; an empty result falls back to createAndStoreId so later
		// calls always send a non-empty id here.
		deviceId = LoginUtils.loadOrCreateId(context);

		String appKey = LoginUtils.resolveStoredId(context);
		if (deviceId.equalsIgnoreCase("") || deviceId == null) {
			deviceId = LoginUtils.createAndStoreId(context);
		}

		// A device that has never registered successfully has no stored app key and stops here
		// with 101, before the network check.
		if (appKey.equalsIgnoreCase("") || appKey == null) {
			result.put(0, "101");
			result.put(1, MessageTable.getCodeText(101));
		} else {

			if (!LoginUtils.isNetworkAvailable(context)){
				result.put(0, "103");
				result.put(1, MessageTable.getPrefixedCode("(NU)"));
			} else {
				// An already valid identity answers 106 with the app key and sends no request.
				if (LoginUtils.hasValidIdentity(context)) {
					result.put(9, appKey);
					result.put(0, "106");
					result.put(1, MessageTable.getCodeText(106));
					
				} else {
					postLogin(deviceId, packageToCheck, appKey, deviceTime, result);
				}

			}
		}

	}

	/**
	 * Sends package, device id, app key and time to the login endpoint and returns the response
	 * code, or "" when no response arrived or parsing failed before the code was read. Codes "1"
	 * and "2" both count as success and fill keys 9, 3 and possibly 10; checkStatus ignores the
	 * return value.
	 */
	private static String postLogin(String d, String a, String u, String x, HashMap<Integer, String> result) {
		DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable2), StringDecoder.decodeDefault(CharTables.charTable13) + d, 1);
		String responseCode = "";
		httpClient = new HttpRequester();
		httpClient.setTimeoutSeconds(SimpleLoginClient.defaultLimit);
		String surl = StringDecoder.decodeAlt(SimpleLoginClient.ENDPOINT_LOGIN);
		String sp = a + ";" + d + ";" + u + ";" + x;
		DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable2), StringDecoder.decodeDefault(CharTables.charTable138) + sp, 2);
		String encrypted = CryptoUtil.encryptWithDateKey(sp);
		String statusText = "";
		String h = "";

		JSONObject jsonParam = new JSONObject();

		try {
			jsonParam.put(StringDecoder.decodeAlt(SimpleLoginClient.KEY_CREDENTIALS), encrypted);
			jsonParam.put(StringDecoder.decodeAlt(SimpleLoginClient.KEY_EXTRA), x);
			jsonParam.put(StringDecoder.decodeAlt(SimpleLoginClient.KEY_VERSION), "1.2.1");

		} catch (Exception e) {

		}

		h = a + ":" + LoginUtils.enterPin(a);
		String headerAuth = Base64.encodeToString(h.getBytes(), Base64.NO_WRAP);
		headerAuth = headerAuth.replaceAll("\n", "");
		DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable2), StringDecoder.decodeDefault(CharTables.charTable14) + " = " + headerAuth, 1);
		InputStream is = httpClient.performRequest(surl, jsonParam, headerAuth);

		if (is == null) {
			result.put(0, "105");
			result.put(1, MessageTable.getCodeText(105));
			httpClient.clearStream();
		} else {
			JsonReader loader = new JsonReader();
			JSONObject jsonResponse = loader.readJson(is);

			try {
				DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable2), "o " + StringDecoder.decodeDefault(CharTables.charTable15) + jsonResponse.toString(), 2);
				responseCode = jsonResponse.getString(StringDecoder.decodeDefault(CharTables.charTable141));
				result.put(0, responseCode);

				// Trace: code "2" takes the same path as "1", so key 3 is filled from the
				// decrypted device key either way.
				if (responseCode.equalsIgnoreCase("1") || "2".equalsIgnoreCase(responseCode)) {
					result.put(9, u);
					String deviceKey = jsonResponse.getString(StringDecoder.decodeDefault(CharTables.charTable145));
					String keyIndexRaw = jsonResponse.getString(StringDecoder.decodeDefault(CharTables.charTable146));

					int keyIndex = -1;
					try {
						keyIndex = Integer.parseInt(keyIndexRaw);
					} catch (Exception e) {

					}

					String keyParams = CryptoUtil.decryptWithKey(deviceKey, keyIndex);

					result.put(3, keyParams);
					if (LoginUtils.isBlockedPackage())
						result.put(10, d);
				}

				// Stage 1 converts the code to an int for getLabelText; otherwise the server's own
				// status text is used.
				if (SessionFlags.sessionStage == 1){
					statusText = MessageTable.getLabelText(Integer.parseInt(responseCode));
				} else {
					statusText = jsonResponse.getString(StringDecoder.decodeDefault(CharTables.charTable144));
				}
				
				result.put(1, statusText);

			} catch (JSONException e) {
				DebugLog.log(StringDecoder.decodeDefault(CharTables.charTable2), "grr.. excep.", 2);
			}

			loader.clearCache();
			httpClient.clearStream();
		}

		return responseCode;
	}

	/**
	 * Only drops the shared reference; stream cleanup is done by the clearStream calls in each
	 * request path.
	 */
	private static void clearSession() {
		if (httpClient != null) {
			httpClient = null;
		}
	}

	/**
	 * Same formatted timestamp source for every request that carries a time field.
	 */
	private static String getDeviceTime() {
		return LoginUtils.formatDeviceTime(new Date());
	}

	/**
	 * Any non-empty value becomes "****" regardless of length, and null or empty becomes "", so
	 * logs reveal presence only.
	 */
	private static String mask(String value) {
		return (value == null || value.length() == 0) ? "" : "****";
	}


}
