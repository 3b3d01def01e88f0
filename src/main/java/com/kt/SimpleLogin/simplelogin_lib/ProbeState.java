package com.kt.SimpleLogin.simplelogin_lib;

/**
 * Shared state of the login flow.
 */
class ProbeState {

	static int loginMode = 1;

	static int authMode = 1;

	static boolean initialized = false;

	static int lastResultCode = -1;

	static int retryCount = 0;

	static int sentCount = 0;

	/** Forced to 2 while the probe package is installed. */
	static int connectionState = 0;

	/** Reset to 0 together with connectionState on the first call into LoginClient. */
	static int pollCount = 0;

	static boolean requestPending = false;

	static int requestCount = 0;

	static int responseCount = 0;

	static int serverType = 1;

	static boolean autoLogin = false;

	static int loginType = 1;

	static int selectedIndex = -1;

	static int errorCount = 0;

	static int pendingCode = -1;

	static int displayMode = 1;

	static boolean debugMode = false;

	static int sdkMode = 1;
}
