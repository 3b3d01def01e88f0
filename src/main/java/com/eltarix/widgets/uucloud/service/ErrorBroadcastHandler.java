package com.eltarix.widgets.uucloud.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Sends a message scheduled by scheduleDelayedMessage to the open screens as the
 * "service.message" broadcast: arg1 is the message type, arg2 its argument.
 */
class ErrorBroadcastHandler extends Handler
{
	final BaseService service;

	ErrorBroadcastHandler( BaseService service )
	{
		super();
		this.service = service;
	}

	@Override
	public void handleMessage( Message msg )
	{
		Intent intent = new Intent( "com.eltarix.widgets.uucloud.service.message" );
		intent.putExtra( "EXTRA_ERROR_TYPE", msg.arg1 );
		intent.putExtra( "EXTRA_ERROR_ARG", msg.arg2 );
		// Only receivers holding the permission named after the package get it, so only this app's
		// screens hear it.
		service.sendBroadcast( intent, service.getPackageName() );
	}
}
