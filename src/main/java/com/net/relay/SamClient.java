package com.net.relay;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.util.regex.Pattern;

/**
 * Sam 클라이언트<br>
 *
 */
public class SamClient {

	/** SamClient singleton */
	private static SamClient instance;
	
	/** context */
	private static Context context;
	
	/** 요청 아이디 생성을 위한 카운터 */
	private static int requestCounter = 0;
	
	private static int counterLimit = 9999;
	
	/** 사용자가 초기화를 잘못했거나, 정보가 올바르지 않으면 초기화, 동기화 하지 않는다. */
	static boolean initialized = false;
	
	private static final char[] emptyAppIdMessage = {};
	
	private static final char[] emptyUserIdMessage = {};
	
	private static final char[] emptyUserTypeMessage = {};
	
	private static final char[] invalidKeyMessage = {};
	
	private static final char[] emptyDeviceMessage = {};
	
	private static final char[] emptyTokenMessage = {};
	
	private static final char[] emptyTimestampMessage = {};
	
	private static final char[] emptyNameMessage = {};
	
	private static final char[] emptyPayloadMessage = new char[0];
	
	/**
	 * 비활성 인스턴스를 만들 때 쓰는 생성자
	 */
	private SamClient()
	{
	}
	
	
	private SamClient(Context context, String appId, String userId, String userType, String installKey) {
		this.context = context;
		
		Logger2.log("", ">> OS VERSION : " + Build.VERSION.RELEASE, 1);
		Logger2.log("", ">> SAM VERSION : " + getVersion(), 1);
		Logger2.log("", "Sam context : " + context, 2);
		
		if (EnvironmentCheck.isBlocked()) {
			SamClient.initialized = true;
		} else {
			String model = DeviceInfo2.getModel();
			Logger2.log("", "Sam model : " + model, 2);
			
			EventRecord.setAppId(appId);
			EventRecord.setUserId(userId);
			EventRecord.setInstallKey(installKey);
			EventRecord.setUserType(userType);
			
			EventRecord.setSdkVersion("0170");
			EventRecord.setOsVersion(Build.VERSION.RELEASE);
			EventRecord.setPlatform("2");
			EventRecord.setModel(model);
			EventRecord.setDeviceName(DeviceInfo2.getDeviceName());
			EventRecord.setTestMode(false);
			
			if (Config.checkInstall) {
				try {
					if (InstallChecker.isRegistered(context)) {
						EventRecord.setUserType("");
					}
				}catch(Exception e){}
			}	
			EventRecord.deviceState = DeviceInfo2.readDeviceState();
			EventRecord.setDeviceId(DeviceInfo2.buildDeviceId(getContext(), EventRecord.getUserId()));
			EventRecord.setAppInfo(DeviceInfo2.readAppInfo(getContext()));
		}
	}
	
	/**
	 * SamClient singleton getter<br>
	 * <br><br>
	 * 초기화를 잘못하면 SamClient 인스턴스의 디스에이블 메소드를 호출해서 리턴한다.<br>
	 * 
	 * @param context application context
	 * @param appId AppID
	 * @param userId UserID
	 * @param userType UserType
	 * @param installKey 숫자로만 된 키
	 * @param ignorePrefType 사용되지 않음
	 * @return SamClient singleton instance
	 */
	public static synchronized SamClient getInstance(Context context, String appId, String userId, String userType, String installKey, boolean ignorePrefType) {
		if (initialized) {
			return createDisabled();
		}
		
		boolean validation = true;
		
		SamClient.context = context;
		Config.appId = appId;
		
		DeviceInfo2.init(context);
		DeviceInfo2.refresh(); 
		
		// 처음으로 잘못된 값 하나만 기록한다.
		if (appId == null || appId.equals("") || appId.length() > 10) {
			Logger2.log(StringResolver.resolveText(StringTable.TAG), StringResolver.resolveText(emptyAppIdMessage), 1);
			validation = false;
		} else if (userId == null || userId.equals("") || userId.length() > 11) {
			Logger2.log(StringResolver.resolveText(StringTable.TAG), StringResolver.resolveText(emptyUserIdMessage), 1);
			validation = false;
		} else if (userType == null || userType.equals("") || userType.length() > 1) {
			Logger2.log(StringResolver.resolveText(StringTable.TAG), StringResolver.resolveText(emptyUserTypeMessage), 1);
			validation = false;
		} else if (installKey == null || installKey.equals("") || installKey.length() > 5 || !Pattern.matches("^[0-9]+$", installKey)) {
			Logger2.log(StringResolver.resolveText(StringTable.TAG), StringResolver.resolveText(invalidKeyMessage), 1);
			validation = false;
		}
		
		if (validation) {
		
			if (instance == null) {
				instance = new SamClient(context, appId, userId, userType, installKey);
			}
			return instance;
			
		} else {
			return createDisabled();
		}
	}
	
	/**
	 * 초기화 잘못한 경우에 디스에이블<br>
	 */
	private static SamClient createDisabled() {
		SamClient instance = new SamClient();
		instance.disable();
		return instance;
	}
	
	/**
	 * Sam Client의 동작을 멈추는 메소드
	 */
	public void disable() {
		initialized = true;
	}

	/**
	 * 이벤트 요청 작업을 실행한다.
	 * @param requestKey : 전송하려는 이벤트의 코드
	 */
	private void sendRequest(final int requestKey, final String messageDescription, final String imageName, final Handler handler, boolean supportGzip) {
		if (initialized) return;
		(new SocketRequestTask(this, requestKey, messageDescription, imageName, handler)).runWithTimeout(supportGzip);
	}
	
	static Context getContext() {
		return context;
	}
	
	/**
	 * 요청아이디 생성기 리셋 후 다음 요청아이디를 가져온다.<br>
	 */
	static String resetAndNextId() {
		requestCounter = 0;
		return nextId();
	}
	
	/**
	 * requestCounter 값을 앞에 0을 채운 4자리 시리얼로 만들고 카운터를 올린다.<br>
	 * 1000 이상은 그대로 붙는다.
	 */
	synchronized static String nextId() {
		StringBuilder sb = new StringBuilder(4);
		
		int x = requestCounter;
		requestCounter++;
		
		if (x < 1000 && x >= 100) {
			sb.append('0');
		} else if (x < 100 && x >= 10) {
			sb.append("00");
		} else if (x < 10) {
			sb.append("000");
		}
		sb.append(String.valueOf(x));
		
		return sb.toString();
	}

	/**
	 * 500ms 안에 다시 불리면 무시한다.
	 */
	public synchronized void reportLaunch() {
		long now = System.currentTimeMillis();
		long diff = now - Config.lastLaunchTime;
		if (Config.lastLaunchTime == 0 || diff >= 500 || diff <= 0) {
			Config.lastLaunchTime = now;
			PreferenceStore.record(10, "", "", "");
			syncConfig();
		}
	}
	
	/**
	 * 이벤트 코드 20으로 요청을 보낸다.
	 * @param screenName 보내지는 값
	 */
	public void reportScreen(String screenName) {
		sendRequest(20, screenName, null, null, false);
	}

	
	/**
	 * 이벤트 코드 30으로 요청을 보낸 뒤 저장된 토큰 정보를 비운다.
	 */
	public void reportLogout() {
		sendRequest(30, "", null, null, false);
		Config.token = null;
		Config.tokenKey = null;
	} 
	
	/**
	 * 이벤트 코드 21로 요청을 보낸다.
	 * @param newUserId 보내지는 값
	 */
	public void reportUserId(String newUserId) {
		sendRequest(21, newUserId, null, null, false);
	}
	
	/**
	 * 인자 없는 요청 작업을 실행한다.
	 */
	private void syncConfig() {
		if (initialized) return;
		(new SocketRequestTask(this)).runWithTimeout(false); 
	}
	
	
	/**
	 * @return SamClient SDK version
	 */
	public String getVersion() {
		return "0170";
	}
}
