/*
 * Timer task that starts PushClientService with the START_SERVICE action, so each scheduled run
 * issues a fresh start request.
 */
package com.wellevik.lib.service;

import android.content.Context;
import android.content.Intent;

import java.util.TimerTask;

final class StartServiceTask extends TimerTask
{
	StartServiceTask(Context context) {
		mContext = context;
	}

	@Override
	public final void run()
    {
        Intent i = new Intent(mContext, PushClientService.class);
        i.setAction("START_SERVICE"); 
        mContext.startService(i);
    }

    private final Context mContext;
}
