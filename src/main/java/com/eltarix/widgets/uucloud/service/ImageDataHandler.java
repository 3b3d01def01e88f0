package com.eltarix.widgets.uucloud.service;

import android.os.Handler;
import android.os.Message;

/**
 * Fires after 60 seconds without a message and stops the idle service.
 */
class ImageDataHandler extends Handler
{
	final ImageDataService service;

	ImageDataHandler( ImageDataService service )
	{
		super();
		this.service = service;
	}

	@Override
	public void handleMessage( Message msg )
	{
		// Whatever the message, its delivery means the idle time ran out.
		service.shutdown();
	}
}
