package com.eltarix.widgets.uucloud.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eltarix.widgets.uucloud.util.UCloudPreferences;

/**
 * Reloads the preferences when another process reports a change, so the service reads the new
 * settings.
 */
class PreferenceChangeReceiver extends BroadcastReceiver
{
	final BaseService service;

	PreferenceChangeReceiver( BaseService service )
	{
		this.service = service;
	}

	@Override
	public void onReceive( Context context, Intent intent )
	{
		// Re-read from storage so values written by the other process replace the ones loaded
		// here.
		UCloudPreferences.init( service.getApplicationContext() );
	}
}
