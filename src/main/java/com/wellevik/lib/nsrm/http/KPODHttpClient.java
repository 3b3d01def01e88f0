/*
 * Sends GET requests to the KPOD policy server and returns the status code and body text in a
 * ResponseHolder instead of throwing. get builds a fresh HttpClient and resolves the URL from an
 * API type string plus values in the nsrm_prefs preferences. It then adds device and version
 * headers, executes the request and records the outcome. The server base and port come from static
 * fields that the force setters can override at runtime, and every caller in the process shares
 * those overrides.
 */
package com.wellevik.lib.nsrm.http;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.Header;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.wellevik.lib.database.DbMsgLog;
import com.wellevik.lib.nsrm.NsrmApi;
import com.wellevik.lib.nsrm.NsrmService;
import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.util.Constant;
import com.wellevik.lib.util.Logger;
import com.wellevik.lib.util.Prefs;
import com.wellevik.lib.util.Utils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyStore;

public class KPODHttpClient {

	/**
	 * 30 * 1000 = 30000 ms, used for both the connect timeout and the read timeout.
	 */
	private static final int HTTPS_SOCKET_TIMEOUT = 30 * 1000;
	private static final String KPOD_REGISTER = "/kpod-down/req/register";
	private static final String KPOD_ACK = "/kpod-down/req/ack?";
	private static final String KPOD_SETSERVICE = "/kpod-down/req/setservice";

	/**
	 * Registered as the default port for both schemes, so it applies whenever the URL itself names
	 * no port.
	 */
	private static final int KPOD_HTTPS_SERVER_PORT = 8914;

	public static String KPOD_SERVER_URL = "https://kpod-policy.example";
	public static boolean ERROR_CODE = false;

	/**
	 * Writes every header as "name: value" to the developer message log.
	 */
	private static void debugHeaders(final Context context, final Header[] headers) {

		if (headers != null && Logger.mLogLevel == 2) {
			for (int i = 0; i < headers.length; i++) {

				DbMsgLog.getInstance().putMsgLogForDeveloper(
						context,
						headers[i].getName() + ": "//$NON-NLS-1$
								+ headers[i].getValue());
			}
		}
	}

	/**
	 * Never throws. Network errors, timeouts and non-2xx statuses are logged and show up in the
	 * returned holder, and the request is aborted in finally to release its connection.
	 */
	public final static ResponseHolder get(final Context context,
			final String apiType) {

		// If nothing sets it, the holder keeps code 0 and a null value, which is what an unknown
		// host or refused connection returns.
		final ResponseHolder responseHolder = new ResponseHolder();

		// A new client and connection manager are built on every call, so the current forced port
		// is read each time.
		HttpClient httpClient = getHttpClient(context);

		final String apiUrl = getApiUrl(context, apiType);
		final HttpGet request = new HttpGet(apiUrl);
		settingHeader(context, request);
		request.addHeader("Accept", "application/json");
		request.addHeader("Accept-Language", "ko");
		request.addHeader("Content-Type", "application/json; charset=UTF-8");

		if (Logger.mLogLevel == 2) {
			DbMsgLog.getInstance().putMsgLogForUser(context, apiUrl);
		}

		debugHeaders(context, request.getAllHeaders());

		try {
			final HttpResponse response = httpClient.execute(request);

			if (Logger.mLogLevel == 2) {
				DbMsgLog.getInstance().putMsgLogForDeveloper(context,
						"HttpResponse Parsing....");
			}

			// The code is recorded before the status check, so a failing status such as 404 still
			// comes back in the holder together with its body text.
			responseHolder.setCode(response.getStatusLine().getStatusCode());

			debugHeaders(context, response.getAllHeaders());
			final HttpEntity body = response.getEntity();

			responseHolder.setValue(EntityUtils.toString(body));

			// The body has already been read fully into a String; consumeContent then releases
			// whatever is left of the stream.
			body.consumeContent();

			// Only 200 through 204 count as success; 205 and above, or any 1xx or 3xx that reaches
			// here, take the failure branch.
			if (response.getStatusLine().getStatusCode() >= 200 && response.getStatusLine().getStatusCode() <= 204) {
				DbMsgLog.getInstance().putMsgLogForDeveloper(
						context,
						"GET Success! (" + response.getStatusLine().getStatusCode() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				DbMsgLog.getInstance().putMsgLogForDeveloper(
						context,
						"GET Fail! " //$NON-NLS-1$
								+ response.getStatusLine().getStatusCode());
				// Thrown only to reach the matching catch below, which logs the code; callers see
				// the failure through getCode.
				throw new HttpStatusException(response.getStatusLine().getStatusCode());

			}
		} catch (UnknownHostException e) {
			Logger.e(context.getClass(), e);
		} catch (HttpHostConnectException e) {
			Logger.e(context.getClass(), e.toString());
		} catch (SocketTimeoutException e) {
			// A read timeout maps to 408 with no value set. The connect timeout below also sets
			// the value to the text timeout, so callers can tell the two apart through getValue.
			responseHolder.setCode(408);
			Logger.e(context.getClass(), e.toString());
		} catch (org.apache.http.conn.ConnectTimeoutException e) {
			responseHolder.setValue("timeout");//$NON-NLS-1$
			responseHolder.setCode(408);
			Logger.e(context.getClass(), e.toString());
		} catch (HttpStatusException e) {
			Logger.e(context.getClass(), "Received Fail Response. (statusCode : " + e.getStatusCode() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			Logger.e(context.getClass(), e);
		} finally {
			// abort releases the connection back to the manager, even after a successful read.
			request.abort();
		}

		return responseHolder;
	}
	
	/**
	 * Maps an API type to a full URL by appending a path to getKpodIp; register, kpod-down, ack
	 * and setservice are recognized, and any other type returns null.
	 */
	public static String getApiUrl(Context context, String apiType) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				"nsrm_prefs", Activity.MODE_PRIVATE);

		if (apiType.equals("register")) {

			return getKpodIp()
					+ KPOD_REGISTER;

		} else if (apiType.equals("kpod-down")) {

			// The stored download path is appended as is; with no stored value the URL is just the
			// server base.
			return getKpodIp()
					+ mSharedPreferences.getString("policyDownloadUrl", "");

		} else if (apiType.equals("ack")) {

			String sessionId = mSharedPreferences.getString(
					"policySessionKey", "");

			// Example: stored result 1, session key S1 and NSRM enabled give base +
			// /kpod-down/req/ack?result=1&sid=S1&nsrm=on. A missing result defaults to 1 and a
			// missing session key leaves sid empty.
			return getKpodIp()
					+ KPOD_ACK
					+ "result="
					+ mSharedPreferences.getInt("policyResult", 1)
					+ "&sid="
					+ sessionId
					+ "&nsrm="
					+ (NsrmApi.getNsrmEnabled(context) ? "on" : "off");

		} else if (apiType.equals("setservice")) {

			// The kt parameter is always on; only nsrm follows the feature state.
			return getKpodIp()
					+ KPOD_SETSERVICE
					+ "?kt=on&nsrm="
					+ (NsrmPolicyManager.getFeatureState(context) ? "on" : "off");

		}

		return null;
	}

	/**
	 * Process-wide overrides, where null and -1 mean the defaults are used.
	 */
	public static String sForceKpodIp = null;
	public static int sForceKpodPort = -1;

	public static String getForceKpodIp() {
		return sForceKpodIp;
	}

	public static int getForceKpodPort() {
		return sForceKpodPort;
	}

	public static void removeForceKpodIp() {
		sForceKpodIp = null;
	}

	public static void removeForceKpodPort() {
		sForceKpodPort = -1;
	}

	public static void setForceKpodIp(String ip) {
		sForceKpodIp = ip;
	}

	public static void setForceKpodPort(int port) {
		sForceKpodPort = port;
	}

	public static String getKpodIp() {
		final String ip = getForceKpodIp();

		if (TextUtils.isEmpty(ip)) {
			Logger.d(Utils.class,
					"KPOD IP=" + KPOD_SERVER_URL); //$NON-NLS-1$
			return KPOD_SERVER_URL;
		} else {
			Logger.e(Utils.class,
					"be careful!!! FORCE KPOD IP=" + ip); //$NON-NLS-1$
			return ip;
		}

	}

	/**
	 * Any negative forced port, not only -1, falls back to 8914; 0 or higher is used as given.
	 */
	public static int getKpodPort() {
		final int port = getForceKpodPort();

		if (port < 0) {
			Logger.d(Utils.class, "KPOD PORT=" + KPOD_HTTPS_SERVER_PORT); //$NON-NLS-1$
			return KPOD_HTTPS_SERVER_PORT;
		} else {
			Logger.e(Utils.class, "be careful!!! FORCE KPOD PORT=" + port); //$NON-NLS-1$
			return port;
		}

	}

	/**
	 * Forces the load-balancer IP in Utils and sets the KPOD app ID; removeForceKpodIlsan clears
	 * that IP, both forced KPOD values and assigns the app ID again.
	 */
	public static void setIlsanSetting() {
		Utils.setForceLbIp("203.0.113.10");
		Constant.KPNS_KPOD_APP_ID = "YOUR_KPOD_APP_ID";
	}

	public static void removeForceKpodIlsan() {
		KPODHttpClient.removeForceKpodIp();
		KPODHttpClient.removeForceKpodPort();
		Utils.removeForceLbIp();
		Constant.KPNS_KPOD_APP_ID = "YOUR_KPOD_APP_ID";
	}
	
	/**
	 * Adds the custom x- headers. x-msisdn comes from a static field on NsrmService, and the two
	 * values read from nsrm_prefs are an empty string when unset.
	 */
	private static void settingHeader(final Context context, final HttpGet request) {
		request.addHeader("x-verCode", "1");
		request.addHeader("x-msisdn", NsrmService.PHONENUMBER);
		request.addHeader("x-pushTkn", Prefs.getKpnsKpodToken(context));
		request.addHeader("x-kpodVer", "1");
		request.addHeader("x-osVer", "" + Build.VERSION.RELEASE);
		request.addHeader("x-model", Build.MODEL);
		request.addHeader("x-verNsrm", context.getSharedPreferences("nsrm_prefs", Activity.MODE_PRIVATE).getString("nsrm_ver", ""));
		request.addHeader("x-actPol", context.getSharedPreferences("nsrm_prefs", Activity.MODE_PRIVATE).getString("policyVersion", ""));
	}	

	/**
	 * Builds an HTTP/1.1 client with UTF-8 content charset, 30-second timeouts and a thread-safe
	 * connection manager. If any step throws, it falls back to a plain DefaultHttpClient, which
	 * has none of these settings, including the forced or default port.
	 */
	private static final HttpClient getHttpClient(Context context) {
		HttpClient mHttpClient = null;

		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// load(null, null) initializes an empty key store, which must be done before the store
			// is handed to the socket factory.
			trustStore.load(null, null);

			// the factory's default hostname verifier stays in effect
			org.apache.http.conn.ssl.SSLSocketFactory sf = new TlsSocketFactory(
					trustStore);

			org.apache.http.params.BasicHttpParams params = new org.apache.http.params.BasicHttpParams();
			org.apache.http.params.HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			org.apache.http.params.HttpProtocolParams.setContentCharset(params, "UTF-8");

			org.apache.http.params.HttpConnectionParams.setConnectionTimeout(params, HTTPS_SOCKET_TIMEOUT);
			org.apache.http.params.HttpConnectionParams.setSoTimeout(params, HTTPS_SOCKET_TIMEOUT);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", org.apache.http.conn.scheme.PlainSocketFactory.getSocketFactory(), //$NON-NLS-1$
					getKpodPort()));
			registry.register(new Scheme("https", sf, getKpodPort())); //$NON-NLS-1$

			org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager manager = new org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager(params, registry);

			mHttpClient = new DefaultHttpClient(manager, params);

		} catch (Exception e) {
			Logger.e(context.getClass(), e);
			mHttpClient = new DefaultHttpClient();
		}

		return mHttpClient;
	}	
}
