/*
 * Handles the push library's initialization result for a PushService. Failure is only logged.
 * Success registers with the returned API instance using a fixed app id and the string "unus".
 */
package com.eltarix.widgets.uucloud.service;

import com.eltarix.widgets.uucloud.util.Logger2;
import com.wellevik.lib.KPNSApis;
import com.wellevik.lib.OnKPNSInitializeEventListener;

class PushInitListener implements OnKPNSInitializeEventListener {

	final PushService pushService;

	PushInitListener(PushService pushService) {
		this.pushService = pushService;
	}

	@Override
	public void onFailInitialize() {
		Logger2.log("onFailInitialize()");

	}

	@Override
	public void onSuccessInitialize(KPNSApis apis) {

		Logger2.log("onSuccessInitialize()");

		apis.register("YOUR_KPNS_APP_ID", "unus");
	}

}
