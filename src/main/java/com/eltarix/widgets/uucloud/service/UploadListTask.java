package com.eltarix.widgets.uucloud.service;

import java.util.ArrayList;

/**
 * Queues a list of upload items off the message thread.
 */
class UploadListTask implements Runnable
{
	final UploadService service;
	private final ArrayList<UploadItem> items;

	UploadListTask( UploadService service, ArrayList<UploadItem> items )
	{
		this.service = service;
		this.items = items;
	}

	@Override
	public void run()
	{
		for( UploadItem item : items )
		{
			service.addValidItem( -1, item );
		}
	}
}
