package com.eltarix.widgets.uucloud.service;

import com.eltarix.widgets.uucloud.network.ServiceCallback;

/**
 * Transfer callbacks for AutoUploadService: a cancel-all or a cancel or pause mark stops the
 * upload, the start is stored as status 1, and each result is counted for the notices.
 */
class AutoUploadCallback implements ServiceCallback
{
	final AutoUploadService service;

	AutoUploadCallback( AutoUploadService service )
	{
		this.service = service;
	}

	@Override
	public int queryStatus( UploadItem item )
	{
		// Whether to stop is decided entirely by the service; no progress is tracked here.
		return service.resolveItemState( item );
	}

	@Override
	public void updateStatus( UploadItem item, int remoteResult )
	{
		service.countResult( item, remoteResult );
	}

	@Override
	public void onFinished( UploadItem item )
	{
		// Status 1 marks the item started; unlike the manual services, no message goes to clients.
		service.updateItemStatus( item, 1 );
	}
}
