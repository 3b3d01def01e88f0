package com.net.relay;

/** Stand-in for the analytics SDK's settings holder (the SDK's own class is not in the sources). */
class Config {
	static String appId;
	static boolean checkInstall = false;
	static long lastLaunchTime;
	static String token;
	static String tokenKey;
	static final char[] INSTALL_CHECK_KEY_NAME = ConstantHolder.emptyChars;
	static final char[] INSTALLED_KEY = ConstantHolder.emptyChars;
}
