/*
 * Each message, whatever it holds, makes the owning service store its pending and failure
 * summaries and then zero all counts.
 */
package com.eltarix.widgets.uucloud.service;

import android.os.Handler;
import android.os.Message;

class NotifyHandler extends Handler
{

	final UploadNotifyService service;
	NotifyHandler( UploadNotifyService service )
	{
		super();

		this.service = service;
	}

	/** Handles messages from the service */
	@Override
	public void handleMessage( Message msg )
	{
		service.showPendingNotification();
		service.showDoneNotification();
		service.resetCounts();
	}
}
