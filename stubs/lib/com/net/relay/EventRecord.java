package com.net.relay;

/** Stand-in for the analytics SDK's event header: holds the values SamClient sets. */
class EventRecord {
	static String appId, userId, installKey, userType, sdkVersion, osVersion, platform, model, deviceName, deviceId, appInfo;
	static String deviceState;
	static boolean testMode;

	static void setAppId(String v) { appId = v; }
	static void setUserId(String v) { userId = v; }
	static String getUserId() { return userId; }
	static void setInstallKey(String v) { installKey = v; }
	static void setUserType(String v) { userType = v; }
	static void setSdkVersion(String v) { sdkVersion = v; }
	static void setOsVersion(String v) { osVersion = v; }
	static void setPlatform(String v) { platform = v; }
	static void setModel(String v) { model = v; }
	static void setDeviceName(String v) { deviceName = v; }
	static void setTestMode(boolean v) { testMode = v; }
	static void setDeviceId(String v) { deviceId = v; }
	static void setAppInfo(String v) { appInfo = v; }
}
