/*
 * Runnable that broadcasts a service-priority check carrying this service's package name and the
 * cancel-schedule priority type, passing the push-send permission to
 * ServiceGateway.sendBroadcastToApps.
 */
package com.wellevik.lib.service;

import android.content.Intent;

import com.wellevik.lib.util.Constant;

final class PriorityCheckTask implements Runnable
{
	PriorityCheckTask(PushClientService pcs) {
		mPcs = pcs; 
	}
	
	@Override
	public final void run()
	{
        Intent intent = new Intent(Constant.ACTION_CHECK_SERVICE_PRIORITY)
        		.putExtra(Constant.EXTRA_PACKAGE, mPcs.getPackageName())
        		.putExtra(Constant.EXTRA_PRIORITY, Constant.PRIORITY_TYPE_CANCEL_SCHEDULE);
        ServiceGateway.sendBroadcastToApps(mPcs.getApplicationContext(), intent, Constant.PERMISSION_PUSH_SEND);
	}
	
	private PushClientService mPcs;
}
