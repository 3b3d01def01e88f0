package com.net.relay;

import android.os.Handler;

/**
 * Stand-in for the analytics SDK's socket sender. The analytics server can't be had, so a request
 * is only recorded in PreferenceStore; nothing is sent.
 */
class SocketRequestTask {
	private final int requestKey;
	private final String message;

	SocketRequestTask(SamClient client) {
		this(client, 0, "", null, null);
	}

	SocketRequestTask(SamClient client, int requestKey, String message, String imageName, Handler handler) {
		this.requestKey = requestKey;
		this.message = message;
	}

	void runWithTimeout(boolean supportGzip) {
		PreferenceStore.record(requestKey, message, SamClient.nextId(), "");
	}
}
