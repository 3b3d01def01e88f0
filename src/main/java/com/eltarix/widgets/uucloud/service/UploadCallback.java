/*
 * Progress callbacks for UploadAlbumService. They turn cancellation and item state into a status
 * code, report changes in percentage, store remote results as item status, and notify clients with
 * messages 10001 to 10003.
 */
package com.eltarix.widgets.uucloud.service;

import com.eltarix.widgets.uucloud.network.ServiceCallback;
import com.eltarix.widgets.uucloud.util.Logger2;

class UploadCallback implements ServiceCallback
{

	final UploadAlbumService service;

	UploadCallback( UploadAlbumService service )
	{
		this.service = service;
	}

	@Override
	public int queryStatus( UploadItem item )
	{
		int nResult = 0;

		if( service.cancelled2 )
		{
			nResult = 2;
		}
		else
		{
			nResult = service.checkItemState( item );
			if( nResult != 0 )
			{
				Logger2.info( "사용자 취소 : " + nResult );
			}
			else
			{
				// item.uploadedSize - 실제 전송된 크기
				int nProgress = (int)( item.uploadedSize * 100 / item.fileSize );
				// Integer percent, e.g. 512 of 2048 bytes gives 25; only a change in percent sends
				// message 10002, and fileSize must be nonzero or the long division throws
				// ArithmeticException.
				if( nProgress != item.progress )
				{
					service.sendDataMessage( item, 10002, 0, 0 );
				}
				item.progress = nProgress;
				nResult = 0;
			}
		}
		return nResult;
	}

	@Override
	public void updateStatus( UploadItem item, int remoteResult )
	{
		service.checkItemState( item );

		Logger2.info( "onUploadComplete : strFileId = " + item.fileId );
		Logger2.info( "nResult = " + remoteResult );

		// DB에 상태 반영
		switch( remoteResult )
		{
			// Result 0 stores status 0, results 2 and 5 leave the status alone, 3 stores 3 and any
			// other value stores 2; message 10003 carries the result in arg1 in every case.
			case 0:
				service.setItemStatus( item, 0 );
				break;

			case 2:
			case 5:
				break;

			case 3:
				service.setItemStatus( item, 3 );
				break;

			default:
				service.setItemStatus( item, 2 );
				break;
		}
		service.sendDataMessage( item, 10003, remoteResult, 0 );

	}

	@Override
	public void onFinished( UploadItem item )
	{
		// A cancelled run neither marks the item with status 1 nor sends 10001.
		if( !service.cancelled2 )
		{
			service.setItemStatus( item, 1 );
			service.sendDataMessage( item, 10001, 0, 0 );
		}
	}
};
