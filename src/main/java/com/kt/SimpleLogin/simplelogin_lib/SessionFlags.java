package com.kt.SimpleLogin.simplelogin_lib;

/**
 * Flags shared across the login flow.
 */
class SessionFlags {

	/** Selects the content provider authority with the "2" suffix. */
	static boolean useAltEndpoint = false;

	/** ProbeState.connectionState saved while the probe package is installed; -1 when nothing is saved. */
	static int savedDisplayState = -1;

	/**
	 * Starts at 1; its other values are not set here.
	 */
	static int sessionStage = 1;

	/** True while the probe package is installed. */
	static boolean probeActive = false;

	/**
	 * Starts empty rather than null, so callers can concatenate or compare without a null check.
	 */
	static String sessionValue = "";
}
