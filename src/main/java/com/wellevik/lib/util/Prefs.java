/*
 * Keeps the library's settings in the private shared-preferences file PREFS_KPNS, plus one private
 * file, DEV_ENV_INFO, for environment bytes; every accessor fetches the preferences again, so
 * nothing is cached in this class. Setters write with commit, which waits for the write, and the
 * boolean ones return its success flag. Several groups work together: isPermissionRetry and
 * initRequestPermission share a deny counter and a retry time, resetConnectRetryPrefs sets the
 * retry level and both connection counts, and getDevEnvInfo deletes the file after reading, so
 * each setDevEnvInfo can be read back only once.
 */
package com.wellevik.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.wellevik.lib.database.DbMsgLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class Prefs {
	
	/**
	 * Concatenates the SIM serial number and line number, with a null from either turning into the
	 * text "null", and compares the result to the value saveUsimInfo stored; before any save the
	 * stored default is empty text, so any non-empty pair reports a change.
	 */
	public static boolean checkUsimChanged(Context context){
		
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		String USIM_info = telephonyManager.getSimSerialNumber() + telephonyManager.getLine1Number();

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);

		return !prefs.getString("USIM_INFO", "").equals(USIM_info);
	}
	
	
	/**
	 * Builds the string exactly as checkUsimChanged does, so the two must change together; returns
	 * whether commit succeeded.
	 */
	public static boolean saveUsimInfo(Context context){
		
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		String USIM_info = telephonyManager.getSimSerialNumber() + telephonyManager.getLine1Number();
		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		
		return prefs.edit().putString("USIM_INFO", USIM_info).commit();
	}
	
	
	public static boolean setClientId(Context context, String clientId){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		return prefs.edit().putString("CLIENT_ID", clientId).commit();
	}

	public static String getClientId(Context context){
		String clientId;
		// A non-null forced id from Utils wins over the stored one; otherwise the stored id is
		// returned, or empty text if none was set.
		if(Utils.getForceClientId() == null)
		{
			SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
			clientId = prefs.getString("CLIENT_ID", "");
			Logger.v(Utils.class, "clientId=" + clientId);
		}
		else
		{
			clientId = Utils.getForceClientId();
			Logger.e(Utils.class, "be careful!!! FORCE CLIENT-ID ="+clientId);
		}
		return clientId;
	}

	public static byte[] getClientIdBytes(Context context){
		return Utils.getBytes(getClientId(context));
	}

	public static void setGCMRegisterID(Context context, String regid){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		// The commit result is discarded here, unlike in the boolean setters.
		prefs.edit().putString(Constant.PREFS_GCM_REGID, regid).commit();
	}

	public static String getGCMRegisterID(Context context){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		return prefs.getString(Constant.PREFS_GCM_REGID, "");
	}

	public static void setGCMAuthKey(Context context, String regid){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		prefs.edit().putString(Constant.PREFS_GCM_AUTHKEY, regid).commit();
	}

	public static String getGCMAuthKey(Context context){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		return prefs.getString(Constant.PREFS_GCM_AUTHKEY, "");
	}

	public static void setUserId(Context context, long userId){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		prefs.edit().putLong(Constant.PREFS_USER_ID, userId).commit();
	}

	public static long getUserId(Context context){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		// -1 means no user id has been stored.
		return prefs.getLong(Constant.PREFS_USER_ID, -1);
	}

	/**
	 * Returns its argument unchanged, not the commit result.
	 */
	public static int setKeepAliveInterval(Context context, int interval){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		prefs.edit().putInt("KEEP_ALIVE_INTERVAL", interval).commit();
		return interval;
	}

	/**
	 * Parses and stores the text; if parsing fails, including for null, it logs the error and
	 * returns the stored interval, or 300 when unset, leaving storage unchanged.
	 */
	public static int setKeepAliveInterval(Context context, String interval){

		int keepAliveInterval;
		try{
			keepAliveInterval = Integer.parseInt(interval);
			setKeepAliveInterval(context, keepAliveInterval);
		}catch(Exception e){
			Logger.e(Prefs.class, e);
			keepAliveInterval = getKeepAliveInterval(context);
		}

		return keepAliveInterval;
	}

	public static int getKeepAliveInterval(Context context){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		return prefs.getInt("KEEP_ALIVE_INTERVAL", 300);
	}

	public static boolean[] getLogDisplay(Context context){
		String logDisplay;
		// Flags come in the fixed order U, T, D, N, C, each set by whether its letter appears in
		// the stored text, so "TN" gives false, true, false, true, false.
		boolean[] isDisplay = new boolean[5];
		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		if(prefs.contains("LOG_DISPLAY")){
			logDisplay = prefs.getString("LOG_DISPLAY", "");

			isDisplay[0] = logDisplay.contains("U");
			isDisplay[1] = logDisplay.contains("T");
			isDisplay[2] = logDisplay.contains("D");
			isDisplay[3] = logDisplay.contains("N");
			isDisplay[4] = logDisplay.contains("C");
		}else{
			// With no stored value all five default to true, while a stored empty string turns all
			// five off.
			isDisplay[0] = true;
			isDisplay[1] = true;
			isDisplay[2] = true;
			isDisplay[3] = true;
			isDisplay[4] = true;
		}

		return isDisplay;
	}

	/**
	 * Appends letters in the same U, T, D, N, C order that getLogDisplay tests; all false stores
	 * empty text, which reads back as all off rather than as the unset default.
	 */
	public static boolean setLogDisplay(Context context, boolean uLog, boolean tLog, boolean dLog, boolean nLog, boolean cLog){
		String logDisplay = "";
		if(uLog) logDisplay += "U";
		if(tLog) logDisplay += "T";
		if(dLog) logDisplay += "D";
		if(nLog) logDisplay += "N";
		if(cLog) logDisplay += "C";

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		return prefs.edit().putString("LOG_DISPLAY", logDisplay).commit();
	}

	/**
	 * Reads the key setNetworkType writes; -1 until a type is saved.
	 */
	public static int getPreNetwotkType(Context context){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		return prefs.getInt("PRE_NETWORK_TYPE", -1);
	}

	public static void setNetworkType(Context context, int type){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		prefs.edit().putInt("PRE_NETWORK_TYPE", type).commit();
	}

	public static void setForeground(Context context, boolean isForeground){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		prefs.edit().putBoolean(Constant.PREFS_IS_FOREGROUND, isForeground).commit();
	}

	public static boolean isForeground(Context context){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		// Defaults to true when never set.
		return prefs.getBoolean(Constant.PREFS_IS_FOREGROUND, true);
	}

	/**
	 * Reads the whole file into a buffer sized by available(); a missing file is logged and yields
	 * null, and an I/O error after allocation leaves the allocated buffer as the result.
	 */
	public static byte[] getDevEnvInfo(Context context){
		FileInputStream fIn = null;
		byte[] devEnvInfo = null;
		try{
			fIn = context.openFileInput("DEV_ENV_INFO");
			devEnvInfo = new byte[fIn.available()];
			fIn.read(devEnvInfo);
		}
		catch(FileNotFoundException e){
			Logger.e(Prefs.class, e);
		}
		catch(IOException e){
			Logger.e(Prefs.class, e);
		}
		catch(NullPointerException e){
			Logger.e(Prefs.class, e);
		}
		finally{
			if(fIn != null){
				try{
					fIn.close();
				}
				catch(IOException e){
					Logger.e(Prefs.class, e);
				}
			}
		}
		// The file is deleted after every call, success or not, so the data can be read only once;
		// a second call returns null until setDevEnvInfo writes again.
		removeDevEnvInfo(context);

		return devEnvInfo;
	}

	public static void setDevEnvInfo(Context context, byte[] devEnvInfo){

		// Any old file is deleted before writing; errors, including a null array, are only logged,
		// so callers cannot tell whether the write happened.
		removeDevEnvInfo(context);

		FileOutputStream fOut = null;
		try{
			Logger.d(Prefs.class, "setDevEnvInfo Call Status [111]");
			fOut = context.openFileOutput("DEV_ENV_INFO", Context.MODE_PRIVATE);
			fOut.write(devEnvInfo);
			Logger.d(Prefs.class, "setDevEnvInfo Call Status [999]");
		}catch(FileNotFoundException e){
			Logger.e(Prefs.class, e);
		}catch(IOException e){
			Logger.e(Prefs.class, e);
		}catch(NullPointerException e){
			Logger.e(Prefs.class, e);
		}finally{
			if(fOut != null){
				try{
					fOut.close();
				}catch(IOException e){
					Logger.e(Prefs.class, e);
				}
			}
		}
	}

	public static boolean removeDevEnvInfo(Context context){

		return context.deleteFile("DEV_ENV_INFO");
	}

	public static boolean setInitializePreApp(Context context, boolean isInitializePreApp){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		return prefs.edit().putBoolean("IS_INITIALIZE_PRE_APP", isInitializePreApp).commit();
	}

	public static boolean isInitializePreApp(Context context){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		// Defaults to false until setInitializePreApp stores true.
		return prefs.getBoolean("IS_INITIALIZE_PRE_APP", false);
	}

	public static boolean setRegisterFailedCount(Context context, int registerFailedCount){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		return prefs.edit().putInt("REGISTER_FAILED_COUNT", registerFailedCount).commit();
	}
	
	/**
	 * Reads the current count, treating unset as 0, and commits one more, so the first call stores
	 * 1.
	 */
	public static boolean setRegisterFailedCountAdd1(Context context){
		
		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		int RegisterFailedCount = prefs.getInt("REGISTER_FAILED_COUNT", 0);
		return prefs.edit().putInt("REGISTER_FAILED_COUNT", ++RegisterFailedCount).commit();
	}

	public static int getRegisterFailedCount(Context context){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		return prefs.getInt("REGISTER_FAILED_COUNT", 0);
	}
	
	public static boolean setMainLibApp(Context context, boolean isMainLibApp){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		return prefs.edit().putBoolean("IS_MAIN_LIB_APP", isMainLibApp).commit();
	}

	public static boolean isMainLibApp(Context context){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		return prefs.getBoolean("IS_MAIN_LIB_APP", false);
	}

	public static long getTokenExpireTime(Context context){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		// -1 when no expiry time has been stored.
		return prefs.getLong("TOKEN_EXPIRE_TIME", -1);
	}

	public static boolean setTokenExpireTime(Context context, long tokenExpireTime){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		return prefs.edit().putLong("TOKEN_EXPIRE_TIME", tokenExpireTime).commit();
	}

	public static boolean setDevEnvInfoFlags(Context context, String devEnvInfoFlags){
		// Null removes the key so getDevEnvInfoFlags returns null again; any other value, empty
		// text included, is stored as given.
		if(devEnvInfoFlags == null){
			SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
			return prefs.edit().remove("DEV_ENV_INFO_FLAGS").commit();
		}
		else{
			SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
			return prefs.edit().putString("DEV_ENV_INFO_FLAGS", devEnvInfoFlags).commit();
		}
	}

	public static String getDevEnvInfoFlags(Context context){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		return prefs.getString("DEV_ENV_INFO_FLAGS", null);
	}

	public static void setKpnsAppInfo(Context context, String appId, String value){
		
		// appId is used directly as the key in the same file as the fixed keys above, and
		// getKpnsAppInfo returns null for an appId never set.
		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		prefs.edit().putString(appId, value).commit();
	}
	
	public static String getKpnsAppInfo(Context context, String appId){
		
		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		return prefs.getString(appId, null);
	}
	
	public static void setServiceRunning(Context context, boolean serviceRunning){
		
		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		prefs.edit().putBoolean("service_running", serviceRunning).commit();
	}
	
	public static boolean getServiceRunning(Context context){
		
		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		return prefs.getBoolean("service_running", false);
	}
	
	public static int getRetryLevel(Context context){
		
		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		return prefs.getInt("Retry_Level", 0);
	}
	
	public static void setRetryLevel(Context context, int retryLevel){
		
		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		prefs.edit().putInt("Retry_Level", retryLevel).commit();
	}
	
	public static int getConnectFailCount(Context context){
		
		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		return prefs.getInt("Connect_Fail_Count", 0);
	}
	
	public static void setConnectFailCount(Context context, int connectFailCount){
		
		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		prefs.edit().putInt("Connect_Fail_Count", connectFailCount).commit();
	}
	
	public static int getConnectSkipCount(Context context){
		
		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		return prefs.getInt("Connect_Skip_Count", 0);
	}
	
	public static void setConnectSkipCount(Context context, int connectSkipCount){
		
		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		prefs.edit().putInt("Connect_Skip_Count", connectSkipCount).commit();
	}
	
	/**
	 * Caps the level at 4, so 7 stores 4 while lower values pass unchanged, then zeroes the fail
	 * and skip counts, each in its own commit.
	 */
	public static void resetConnectRetryPrefs(Context context, int retryLevel){
		
		if(retryLevel > 4) retryLevel = 4;
		setRetryLevel(context, retryLevel);
		setConnectFailCount(context, 0);
		setConnectSkipCount(context, 0);
	}
	
	public static void setKpnsKpodToken(Context context, String token){
		
		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		prefs.edit().putString("kpns_kpod_token", token).commit();
	}
	
	public static String getKpnsKpodToken(Context context){
		
		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		return prefs.getString("kpns_kpod_token", null);
	}

	public static void setRequestTime(Context context){
		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		// Stores wall-clock milliseconds; getReqeustTime returns 0 if this was never called.
		prefs.edit().putLong(Constant.PREFS_M_REQUEST_TIME, System.currentTimeMillis()).commit();
	}

	protected static long getReqeustTime(Context context){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		return prefs.getLong(Constant.PREFS_M_REQUEST_TIME, 0);
	}
	
	/**
	 * 퍼미션 여부 조회 횟수 설정. 조회했을 때만 1 추가
	 * @param context
	 * @param count
	 */
	private static void setServiceDenyCount(Context context, int count){
		
		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		prefs.edit().putInt(Constant.PREFS_M_SERVICE_STATE, count).commit();
		// Every save also adds a developer log entry through DbMsgLog.
		DbMsgLog.getInstance().putMsgLogForDeveloper(context, "퍼미션 조회 시도 횟수 저장" + count);
	}
	

	public static int getServiceDenyCount(Context context){
		
		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		int count = prefs.getInt(Constant.PREFS_M_SERVICE_STATE, 0);
		// Every read is logged too, so isPermissionRetry and initRequestPermission each add log
		// entries on each call.
		DbMsgLog.getInstance().putMsgLogForDeveloper(context, "퍼미션 조회 시도 " + count);
		return count;
	}
	
	private static void setServiceTime(Context context, long time){
		
		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		prefs.edit().putLong(Constant.PREFS_M_SERVICE_RETRY_TIME, time).commit();
	}
	
	/**
	 * 저장된 재시도 시각이 지났는지 확인
	 * @param context
	 * @return 재시도 시각이 지났으면 true
	 */
	private static boolean isServiceRetryTime(Context context){
		
		boolean doRequest = false;
		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		// An unset retry time reads as 0, which the current time always passes, so the first check
		// succeeds.
		long serviceTime = prefs.getLong(Constant.PREFS_M_SERVICE_RETRY_TIME, 0);
		
		if(System.currentTimeMillis() >= serviceTime){
			//이전 최대 시도 후 1 달 경과
			DbMsgLog.getInstance().putMsgLogForDeveloper(context, "마지막 조회 후 1달 지남.");
			doRequest = true;
		}else{
			DbMsgLog.getInstance().putMsgLogForDeveloper(context, "마지막 조회 후 1달 미만임. ");
			doRequest = false;
		}
		
		return doRequest;
	}
	
	public static void initRequestPermission(Context context){
		
		// Acts only on a non-zero count: resetting it to 0 and setting the retry time to now lets
		// the next isPermissionRetry call succeed at once.
		if(getServiceDenyCount(context) != 0){
			DbMsgLog.getInstance().putMsgLogForDeveloper(context, "퍼미션 조회 시도 초기화");
			setServiceDenyCount(context, 0);
			setServiceTime(context, System.currentTimeMillis());
		}
		
	}
	
	/**
	 * 권한 요청 팝업 호출 가능 여부 검사.
	 * 최대 시도 횟수에 도달하면 1달 후 재시도
	 * @param context
	 * @return 호출 가능하면 true
	 */
	
	public static boolean isPermissionRetry(Context context){
		
		// Starting from count 0 with the retry time already past, calls one to three return true
		// and raise the count to 3; the fourth raises it to 4, stores a later retry time and
		// returns false.
		boolean doRequest = false;
		
		int count = getServiceDenyCount(context);
		// Once the count is 4 or more, calls return false until the stored retry time passes; then
		// the count is reset to 0 and that call returns true.
		if(count >= 4){ // 최대치가 있었으면
			// 한달 지났으면
			if(isServiceRetryTime(context)){
				// 마지막 조회시간에서 1달 경과 했다.
				setServiceDenyCount(context, 0);
				doRequest = true;
			}else{
				doRequest = false;
			}
		}else{
			// Below 4, a retry time still in the future makes the call return false without
			// raising the count.
			if(isServiceRetryTime(context)){
				// 조회 가능한 시간이면
				doRequest = true;
				++count;
				setServiceDenyCount(context, count);
				// The call that reaches 4 is itself refused and stores a retry time computed by
				// Utils.getNextTime from now with Calendar.MONTH and 1.
				if(count == 4){
					// 최대치에 도달하면 재시도 시간 설정
					setServiceTime(context, Utils.getNextTime(System.currentTimeMillis(), Calendar.MONTH, 1));
					doRequest = false;
				}
			}else{
				doRequest = false;
			}
		}
		DbMsgLog.getInstance().putMsgLogForDeveloper(context, "권한 요청 팝업 호출 가능한가? " + doRequest);
		
		return doRequest;
	}

	public static long getServiceRetryTime(Context context){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		// -1 when no time has been saved under this key.
		long time = prefs.getLong("service_retry_time", -1);
		return time;
	}
	
	public static void setServiceRetryTime(Context context, long time){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		prefs.edit().putLong("service_retry_time", time).commit();
	}


	public static boolean isNeverAskAgain(Context context){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		// Defaults to false when never set.
		return prefs.getBoolean(Constant.PREFS_IS_NEVER_ASK_AGAIN, false);
	}

	public static void setNeverAskAgain(Context context, boolean isNeverAskAgain){

		SharedPreferences prefs = context.getSharedPreferences("PREFS_KPNS", Context.MODE_PRIVATE);
		prefs.edit().putBoolean(Constant.PREFS_IS_NEVER_ASK_AGAIN, isNeverAskAgain).commit();
	}


	
}
