/*
 * Holds a packet payload as key/value pairs and converts between that map and its text and byte
 * forms. The parsing constructors decode bytes to a string and split it into semicolon-separated
 * items, with a colon between key and value, or an equals sign in adaptive mode. generateRawBytes
 * does the reverse and always uses a colon. getBytes caches the serialized form, so values put
 * after the first serialization are not reflected until generateRawBytes runs again. The nested
 * AuthInfo picks a user ID and auth type from the device, and NetType lists network type labels.
 */
package com.wellevik.lib.net.data;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.wellevik.lib.util.Utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Payload {
	
	// ================================================================================
  	// Data
    // ================================================================================
	private Map mPayload = new ConcurrentHashMap();
	public String mPayloadString;
	private byte[] mRawPayload;
	
	// ================================================================================
    // Constant Values
    // ================================================================================
	public static final String KEY_ISDOZEPERMIT = "IsDozePermit";
	public static final String KEY_IS_DEVICEIDLE = "isDeviceIdle";
	public static final String KEY_IS_PMODE = "isPmode";
	public static final String KEY_USER_ID = "User-ID";
	public static final String KEY_USER_MANAGER_ID = "UserManagerID";
	public static final String KEY_AUTH_TYPE = "Auth-Type";
	public static final String KEY_KEEP_ALIVE_INTERVAL = "Keep-Alive-Interval";
	public static final String KEY_PUSH_CLIENT_UPDATE = "PushClientUpdate";
	public static final String KEY_PUSH_CLIENT_LAST_VER = "PushClientLastVer";
	public static final String KEY_PUSH_CLIENT_ID = "Push Client-ID";
	public static final String KEY_PUSH_CLIENT_VER = "Push Client-Ver";
	public static final String KEY_NET_TYPE = "Net-Type";
	public static final String KEY_GCM_AUTHKEY = "GCM_ApiKey";
	public static final String KEY_GCM_TOKEN = "GCM_RegiID";
	public static final String KEY_MODEL = "Model";
	public static final String KEY_OS = "OS";
	public static final String KEY_OS_VER = "OS-Ver";
	public static final String KEY_KAM = "Kam";
	public static final String KEY_AUTHORIZATION = "Authorization";
	public static final String KEY_WWW_AUTHENTICATE = "WWW-Authenticate";
	public static final String KEY_REGI_COUNT = "Regi-Count";
	public static final String OS_ANDROID = "android";
	
	public static final String AUTH_REALM = "realm";
	public static final String AUTH_USERNAME = "username";
	public static final String AUTH_DIGEST_ALGORITHM = "Digest algorithm";
	public static final String AUTH_NONCE = "nonce";
	public static final String AUTH_URI = "uri";
	public static final String AUTH_RESPONSE = "response";
	public static final String Auth_VALUE_URI = "sip:tta.or.kr";
	
	
	private static final String ITEM_DIV = ";";
	private static final String QUOTE = "\"";
	private static final String KEY_VALUE_DIV = ":";
	private static final String KEY_VALUE_DIV_ADAPTIVE = "=";
	
	
	// ================================================================================
    // Constructor 
    // ================================================================================
	public Payload() {
	}
	
	public Payload(byte[] payloadData) {
		mRawPayload = payloadData;
		// The bytes are decoded with the platform default charset, so they must be in a compatible
		// encoding.
		mPayloadString = new String(mRawPayload);
		Utils.parseString(mPayloadString, mPayload, ITEM_DIV, KEY_VALUE_DIV, QUOTE);
	}

	public Payload(byte[] payloadData, boolean isAdaptive) {
		mRawPayload = payloadData;
		mPayloadString = new String(mRawPayload);
		String keyValueDiv = isAdaptive ? KEY_VALUE_DIV_ADAPTIVE : KEY_VALUE_DIV;
		Utils.parseString(mPayloadString, mPayload, ITEM_DIV, keyValueDiv, QUOTE);
	}
	
	// ================================================================================
    // 데이터를 생성하거나 읽어오는 처리 
    // ================================================================================
	public byte[] generateRawBytes() {
		StringBuilder strBuff = new StringBuilder();

		// Item order follows the ConcurrentHashMap's iteration order, not the order in which the
		// keys were put.
		for (Object e : mPayload.keySet()) {
			String key = (String) e;
			String val = (String) mPayload.get(key);
			String q = QUOTE;

			if (KEY_AUTHORIZATION.equals(key)) {
				// The Authorization value is written without surrounding quotes, unlike every
				// other value in this loop.
				q = null;
			}

			Utils.putKeyValuePair(strBuff, key, KEY_VALUE_DIV, q, val, ITEM_DIV);
		}

		mPayloadString = strBuff.toString();
		// Refreshes both cached forms, so getString and getBytes agree with the map after this
		// call.
		mRawPayload = Utils.getBytes(mPayloadString);
		
		return mRawPayload;
	}
	
	public String get(String key) {
    	// A null key returns an empty string, while an absent key returns null from the map.
    	if (key == null) return "";
    	return (String) mPayload.get(key);
    }

	public byte[] getBytes() {
		// Serializes only when no bytes are cached. Bytes set by a constructor or by setBytes are
		// returned as they are.
		return (mRawPayload == null) ? (generateRawBytes()) : (mRawPayload);
	}
	
	public String getString() {
		return mPayloadString;
	}
	
	public PushData.PushValidity isValid(short payloadLength) {
		// The checks run in order, so a missing byte array is reported before a missing string or
		// a length mismatch.
		if (mRawPayload == null) {
			return PushData.PushValidity.PAYLOAD_RAW_BYTES_IS_NULL;
		}
		else if (mPayloadString == null) {
			return PushData.PushValidity.PAYLOAD_STRING_NULL;
		}
		else if (mRawPayload.length != payloadLength) {
			return PushData.PushValidity.PAYLOAD_LENGTH_MISMATCH
					.setMessage("mPayloadLength=" + payloadLength 
							+ ", mRawPayload.length=" + mRawPayload.length);
		}

		return PushData.PushValidity.VALID;
	}
	
	public void put(String key, String value) {
		String val = value;
		
		// ConcurrentHashMap rejects null values, so a null value is stored as an empty string; a
		// null key would still throw.
		if (val == null) val = "";
		mPayload.put(key, val);
	}
	
	public void setBytes(byte[] payloadData) {
		// Replaces the raw bytes without updating the string or the map.
		mRawPayload = payloadData;
	}
	
	// ================================================================================
    // 생성된 패킷 정보 
    // ================================================================================
	@Override
	public String toString() {
		// Puts each item on its own line for logging.
		return (mPayloadString == null) ? ("null")
				: (mPayloadString.replaceAll(";", ";\n"));
	}

	public static class AuthInfo {
		
		// ================================================================================
	  	// Data
	    // ================================================================================
		private String mUserId = "";
		/**
		 * Starts as NONE, and the constructor sets it to the source the user ID came from.
		 */
		private String mAuthType = NONE;
		private String mNetType = NONE;
		
		// ================================================================================
	    // Constant Values
	    // ================================================================================
		public final static String USIM = "USIM";
		public final static String IMEI = "IMEI";
		public final static String MAC = "MAC";
		public final static String NONE = "NONE";
		private final static String WEB = "Web";
		private final static String SMS = "SMS";
		
		// ================================================================================
	    // Constructor 
	    // ================================================================================
		public AuthInfo(Context context) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			
			// Tries the phone number first, then the device ID, then the Wi-Fi MAC address. The
			// auth type records which source gave a non-empty value, and NONE with an empty ID
			// means all three were empty.
			mUserId = telephonyManager.getLine1Number();
			
			if (Utils.isEmpty(mUserId)) {
				mUserId = telephonyManager.getDeviceId();
				
				if (Utils.isEmpty(mUserId)) {
					WifiManager wifi = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE); 
					
					mUserId = wifi.getConnectionInfo().getMacAddress();
					
					if (Utils.isEmpty(mUserId)) {
						mUserId = "";
						mAuthType = NONE;
					}
					else {
						mUserId.replaceAll(":", "");
						mAuthType = MAC;
					}
				}
				else {
					mAuthType = IMEI;
				}
			}
			else {
				mAuthType = USIM;
			}

			String forceId = Utils.getForceUserName();
			// A forced user name replaces the ID but leaves the auth type from the device lookup
			// unchanged.
			if (forceId != null) mUserId = forceId;
			
			mNetType = Utils.getNetType(context);
		}
		
		public String getAuthType() {
			return mAuthType;
		}
		
		public String getNetType() {
			return mNetType;
		}
		
		public String getUserId() {
			return mUserId;
		}
	}

	/**
	 * String labels for network types.
	 */
	public interface NetType {
	    public final static String TYPE_WIFI = "WiFi";
	    public final static String TYPE_3G = "3G";
	    public final static String TYPE_3G_OB = "3G-OB";
	}
}
