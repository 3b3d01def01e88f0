package com.net.relay;

import android.util.Log;

/** Stand-in for the analytics SDK's logger: writes to android.util.Log at the given level. */
class Logger2 {
	static void log(String tag, String msg, int level) {
		Log.println(level >= 2 ? Log.DEBUG : Log.INFO, tag.isEmpty() ? "SamClient" : tag, msg);
	}
}
