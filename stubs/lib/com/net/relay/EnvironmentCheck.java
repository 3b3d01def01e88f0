package com.net.relay;

/** Stand-in for the analytics SDK's environment check: no environment is blocked. */
class EnvironmentCheck {
	static boolean isBlocked() {
		return false;
	}
}
