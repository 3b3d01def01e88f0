/*
 * Hands data to UploadAlbumService when run. A list of UploadItems starts a new batch: cancelled2
 * is cleared, the items are appended to upList and one QueueEntry per item goes to the queue. A
 * single item goes to enqueue with the stored message code, and any other data is ignored.
 */
package com.eltarix.widgets.uucloud.service;

import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.queue.QueueEntry;

import java.util.ArrayList;

class UploadRunnable implements Runnable
{
	final UploadAlbumService service;
	private final Object data;
	private final int messageWhat;
	UploadRunnable( UploadAlbumService service, Object data, int messageWhat )
	{
		this.service = service;
		this.data = data;
		this.messageWhat = messageWhat;
	}

	@Override
	public void run()
	{
		Logger2.info( "m_arUpList.size() = " + service.upList.size() );
		if( data instanceof ArrayList )
		{
			ArrayList<UploadItem> arFragMentData = (ArrayList<UploadItem>)data;
			service.cancelled2 = false;
			service.upList.addAll( arFragMentData );

			// Entries are built first and added with one addAll, so the queue receives the whole
			// batch in a single call.
			ArrayList<QueueEntry> arQueue = new ArrayList<QueueEntry>();

			for( UploadItem item : arFragMentData )
			{
				arQueue.add( new QueueEntry( item, service ) );
			}
			service.queue.addAll( arQueue );
		}
		else if( data instanceof UploadItem )
		{
			service.enqueue( messageWhat, (UploadItem)data );
		}

		Logger2.info( "m_arUpList.size() = " + service.upList.size() );
	}

};
