/*
 * Relays a keep-alive alarm: each intent handled on the IntentService worker thread is logged to
 * the developer message log, then relabelled with the keep-alive action and forwarded to
 * PushClientService in this app's package.
 */
package com.wellevik.lib.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;

import com.wellevik.lib.database.DbMsgLog;
import com.wellevik.lib.util.Logger;

/**
 * KeepAlive 알람 처리를 위한 서비스이다.
 */
public class KeepAliveService extends IntentService {
	
	public KeepAliveService() {
		super("KeepAliveService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			DbMsgLog.getInstance().putMsgLogForDeveloper(getApplicationContext(), "KeepAlive 알람 발생");	
			// The incoming intent itself is reused, so any extras it carries reach
			// PushClientService unchanged.
			intent.setAction("com.kpns.pa.action.KEEP_ALIVE");
			intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), PushClientService.class.getName()));
			startService(intent);
		} catch(Exception e) {
			Logger.e(this.getClass(), e);
		}
	}
}
