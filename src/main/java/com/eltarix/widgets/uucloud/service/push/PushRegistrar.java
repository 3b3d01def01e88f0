package com.eltarix.widgets.uucloud.service.push;

import android.content.Context;

import com.wellevik.lib.KPNSApis;

public class PushRegistrar {

	static KPNSApis apis;
	
	public static void initialize(Context context) {
		KPNSApis.requestInstance(context, new PushInitCallback(context));
	}
	
	/**
	 * The push key is the application id every push frame carries in a 10-byte field; a longer
	 * placeholder is cut there and no token or push would match it.
	 *
	 * Without a cached instance this starts initialization, and the init callback calls register
	 * again once it succeeds.
	 */
	public static void register(Context context) {
		if (apis != null) {
			apis.register("YOUR_APPID", "UCLOUD");
		} else {
			initialize(context);
		}
	}

}
