/*
 * Handles the push library's initialization result. On failure it starts PushClientService with
 * the action "START_SERVICE". On success it caches the API instance in PushRegistrar.apis and then
 * calls PushRegistrar.register, which now takes the branch that registers directly instead of
 * initializing again.
 */
package com.eltarix.widgets.uucloud.service.push;

import android.content.Context;
import android.content.Intent;

import com.eltarix.widgets.uucloud.util.Logger2;
import com.wellevik.lib.KPNSApis;
import com.wellevik.lib.OnKPNSInitializeEventListener;
import com.wellevik.lib.service.PushClientService;

class PushInitCallback implements OnKPNSInitializeEventListener {

	private final Context context;

	PushInitCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onFailInitialize() {
		Logger2.log("onFailInitialize()");
		
		// 푸시 플러그인 시작
		context.startService(new Intent(context, PushClientService.class).setAction("START_SERVICE"));
		
	}

	@Override
	public void onSuccessInitialize(KPNSApis apis) {
		
		PushRegistrar.apis = apis;
		
		Logger2.log("onSuccessInitialize()");
		PushRegistrar.register(context);
	}

}
