package com.wellevik.lib.config;

/**
 * Switches of the push library. forwardUnhandledNotice: a notice push that no handler took is
 * passed on as an ordinary push; off unless set.
 */
public final class FeatureConfig {
	/**
	 * Not volatile, so a write on one thread is not guaranteed to be seen on another.
	 */
	public static boolean forwardUnhandledNotice = false;

	private FeatureConfig() {
	}
}
