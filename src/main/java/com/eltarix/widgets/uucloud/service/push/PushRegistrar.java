package com.eltarix.widgets.uucloud.service.push;

import android.content.Context;

import com.wellevik.lib.KPNSApis;

public class PushRegistrar {

	static KPNSApis apis;
	
	public static void initialize(Context context) {
		KPNSApis.requestInstance(context, new PushInitCallback(context));
	}
	
	/**
	 * Without a cached instance this starts initialization, and the init callback calls register
	 * again once it succeeds.
	 */
	public static void register(Context context) {
		if (apis != null) {
			apis.register("YOUR_KPNS_PUSH_KEY", "UCLOUD");
		} else {
			initialize(context);
		}
	}

}
