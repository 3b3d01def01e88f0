package com.eltarix.widgets.uucloud.service;

import com.eltarix.widgets.uucloud.network.ServiceCallback;

/**
 * Transfer callbacks for DownloadService: start (10006) and progress (10005) go to the clients, a
 * cancel-all or a cancel, pause or overwrite mark stops the transfer, and each result is counted
 * for the notices.
 */
class DownloadCallback implements ServiceCallback
{
	final DownloadService service;

	DownloadCallback( DownloadService service )
	{
		this.service = service;
	}

	@Override
	public int queryStatus( UploadItem item )
	{
		// A global cancel stops every running download as cancelled (2) before the queues are
		// checked.
		if( service.cancelAllFlag || service.cancelled )
		{
			return 2;
		}
		// Nonzero means a cancel, pause or overwrite mark; progress is tracked only while the
		// download runs.
		int nResult = service.removeFromQueues( item );
		if( nResult == 0 )
		{
			// Same percentage as for uploads: 3 of 4 MB gives 75.
			int nProgress = (int)( item.uploadedSize * 100 / item.fileSize );
			if( nProgress != item.progress )
			{
				service.sendDataMessage( item, 10005, 0, 0 );
			}
			item.progress = nProgress;
		}
		return nResult;
	}

	@Override
	public void updateStatus( UploadItem item, int remoteResult )
	{
		service.countResult( item, remoteResult );
	}

	@Override
	public void onFinished( UploadItem item )
	{
		// Status 1 is stored before the clients hear of the start.
		service.setItemStatus( item, 1 );
		service.sendDataMessage( item, 10006, 0, 0 );
	}
}
