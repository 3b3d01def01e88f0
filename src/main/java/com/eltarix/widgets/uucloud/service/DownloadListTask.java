package com.eltarix.widgets.uucloud.service;

import java.util.ArrayList;

/**
 * Queues a list of download items off the message thread.
 */
class DownloadListTask implements Runnable
{
	final DownloadService service;
	private final ArrayList<UploadItem> items;

	DownloadListTask( DownloadService service, ArrayList<UploadItem> items )
	{
		this.service = service;
		this.items = items;
	}

	@Override
	public void run()
	{
		// Items go in list order, each with -1 as the position passed to enqueueItem.
		for( UploadItem item : items )
		{
			service.enqueueItem( -1, item );
		}
	}
}
