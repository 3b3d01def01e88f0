/*
 * Accepts request intents and queues each one, with its start id, onto a background HandlerThread,
 * where RequestHandler answers them one at a time. onCreate must run before onStartCommand because
 * it builds the looper and the handler, and onDestroy stops the looper. checkPackageAndPermission2
 * is the shared gate that RequestHandler calls before it replies to a named package.
 */
package com.wellevik.lib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.wellevik.lib.request.IpcClient;
import com.wellevik.lib.util.Logger;

public class PreVerRequestService extends Service {
	Context appContext;
	private volatile Looper looper;
	private volatile RequestHandler handler;

	
	/**
	 * 요청한 패키지가 설치되어 있고 수신 권한을 가졌는지 확인한다.
	 */
	final boolean checkPackageAndPermission2(Intent intent) {
		// Returns true only if the "package" extra names an installed package that holds the
		// receive permission.
		Logger.d(this.getClass(), "PushService::checkPackageAndPermission()");
		String pkgName = intent.getStringExtra("package");
		Logger.d(this.getClass(), "package name > " + pkgName);
		// A missing or empty package extra is rejected before any PackageManager lookup.
		if (pkgName==null || pkgName.length() <= 0) {
			return false;
		}

		PackageManager packageManager = appContext.getPackageManager();
		try {
			// The result is unused; the call matters only because it throws NameNotFoundException
			// when the package is not installed.
			packageManager.getPackageInfo(pkgName, 0);

			int Package = packageManager.checkPermission("com.kt.pns.permission.RECEIVE", pkgName);
			Logger.d(this.getClass(), "PushService: checkPermission() > " + Package);
			if(Package == PackageManager.PERMISSION_GRANTED) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(this.getClass(), "PushService: " + pkgName + " is not exist.", e);
		} catch (Exception e) {
			Logger.e(this.getClass(), "PushService: check permission fail.", e);
		}

		// Reached on permission denial, on an uninstalled package, or on any other lookup failure.
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		Logger.d(getClass(), "RequestService Start..");

		appContext = this;

		// The IpcClient is built with the service context, but no reference to it is kept here.
		new IpcClient(appContext);

		// Requests are processed off the main thread, serially, on one background-priority looper.
		HandlerThread thread = new HandlerThread("KPNS-Client", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		this.looper = thread.getLooper();
		this.handler = new RequestHandler(this, this.looper);

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		Logger.d(getClass(), "onDestory()");

		if (this.looper != null) {
			// Quitting ends the HandlerThread, and any messages still queued are dropped.
			this.looper.quit();
			this.looper = null;
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		
		Logger.d(getClass(), "onStartCommand() startId=" + startId + ", flags=" + flags + ", intent=" + intent);		

		// arg1 carries the start id and obj carries the intent. The intent can be null when the
		// system restarts this sticky service.
		Message msg = this.handler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		
		this.handler.sendMessage(msg);
		
		return Service.START_STICKY;
	}
}
