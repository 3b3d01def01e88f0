/*
 * Runs on its own thread to start the push client service, read the service priority and send it
 * as the status to the given package. Any exception is logged and dropped, so the thread simply
 * ends.
 */
package com.wellevik.lib.receiver;

import android.content.Context;

import com.wellevik.lib.service.PushClientService;
import com.wellevik.lib.service.ServiceGateway;
import com.wellevik.lib.util.Logger;

final class ServiceCheckThread extends Thread {

	private final Context context;
	private final String packageName;
	
	ServiceCheckThread(Context context, String packageName) {
		super();
		this.context = context;
		this.packageName = packageName;
	}
	
	@Override
	public final void run() {
        
        try {
        	ServiceGateway.startPushClientService(context);
			int status = PushClientService.getServicePriority(context);
			Logger.d(getClass(), "packageName=" + packageName + ", status=" + status);
			
			ServiceGateway.sendServiceStatus(context, packageName, status);
        } catch (Exception e) {
            Logger.d(getClass(), e);
        }
		
	}

}
