/*
 * Client-side handler for messages from the service: it unwraps the Bundle payload, rebuilds
 * batched lists in service.items, re-times delayed messages and passes results to service.handler.
 * When that handler is null, every message is dropped.
 */
package com.eltarix.widgets.uucloud.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

class ServiceMessageHandler extends Handler
{
	final ServiceConnector service;
	ServiceMessageHandler( ServiceConnector service )
	{
		super();
		this.service = service;
	}

	@Override
	public void handleMessage( Message msg )
	{
		if( service.handler != null )
		{
			switch( msg.what )
			{
				// The payload is a DelayedMessage whose deliveryTime is an absolute clock time;
				// one due 1500 ms from now is posted with a 1500 ms delay, and one already past is
				// posted at once.
				case 9990:
					DelayedMessage delayed;
					if( msg.obj != null && msg.obj instanceof Bundle )
					{
						msg.obj = ( (Bundle)msg.obj ).getSerializable( "EXTRA_BUNDLE_DATA" );
					}

					delayed = (DelayedMessage)msg.obj;
					long delay = delayed.deliveryTime - System.currentTimeMillis();
					if( delay < 0 )
					{
						delay = 0;
					}

					service.handler.sendMessageDelayed( delayed.message, delay );
					break;

				case 9996:
					Logger2.info( "MSG_FRAGMENT_DATA" );
					if( msg.obj != null && msg.obj instanceof Bundle )
					{
						msg.obj = ( (Bundle)msg.obj ).getSerializable( "EXTRA_BUNDLE_DATA" );
					}

					// arg2 holds the full count, so with 250 items the third batch brings items to
					// 250; what is then restored from arg1 and a clone is delivered, so the clear
					// below does not empty the list the handler received.
					service.items.addAll( (ArrayList)msg.obj );
					Logger2.info( "m_arFragMentList.size = " + service.items.size() );
					Logger2.info( "msg.arg1 = " + msg.arg1 );
					Logger2.info( "msg.arg2 = " + msg.arg2 );

					// 모든 조각이 모이면 원래 메시지로 전달한다.
					if( service.items.size() == msg.arg2 )
					{
						msg.what = msg.arg1;
						msg.obj = service.items.clone();
						service.handler.handleMessage( msg );
						service.items.clear();
					}
					break;

				default:
					if( msg.obj != null && msg.obj instanceof Bundle )
					{
						msg.obj = ( (Bundle)msg.obj ).getSerializable( "EXTRA_BUNDLE_DATA" );
					}

					service.handler.handleMessage( msg );
					break;
			}
		}
	}

};
