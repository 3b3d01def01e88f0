/*
 * Creates the one shared PushClientManager when this holder is first used.
 */
package com.wellevik.lib.service;

final class InstanceHolder {
	static final PushClientManager INSTANCE = new PushClientManager((byte) 0);
}
