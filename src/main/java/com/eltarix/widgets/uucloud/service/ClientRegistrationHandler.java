package com.eltarix.widgets.uucloud.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

/**
 * Receives the clients' messages: 9991 registers the replyTo Messenger (answered with 9992), 9993
 * unregisters it, 9996 batches are joined until arg2 items arrived and then handled as arg1; all
 * others go to handleServiceMessage with the Bundle payload unpacked.
 */
class ClientRegistrationHandler extends Handler
{
	final BaseService service;

	ClientRegistrationHandler( BaseService service )
	{
		super();
		this.service = service;
	}

	@Override
	public void handleMessage( Message msg )
	{
		// Unwrapped before the switch so every case, and handleServiceMessage, sees the
		// serializable value itself.
		if( msg.obj instanceof Bundle )
		{
			msg.obj = ( (Bundle)msg.obj ).getSerializable( "EXTRA_BUNDLE_DATA" );
		}
		switch( msg.what )
		{
			case 9991:
				Logger2.info( "MSG_REGISTER_CLIENT" );
				// The client list is changed only under the service lock.
				synchronized( service )
				{
					service.clients.add( msg.replyTo );
				}
				try
				{
					// Confirms the registration; a failed send is only logged and the client stays
					// listed.
					msg.replyTo.send( Message.obtain( null, 9992 ) );
				}
				catch( RemoteException e )
				{
					Logger2.error( e );
				}
				break;

			case 9993:
				Logger2.info( "MSG_UNREGISTER_CLIENT" );
				synchronized( service )
				{
					service.clients.remove( msg.replyTo );
				}
				break;

			case 9996:
				// Each batch is appended; arg2 is the expected total and arg1 the real message id.
				service.fragmentList.addAll( (ArrayList)msg.obj );
				// Dispatched only when the count equals arg2 exactly; the clone keeps the
				// delivered list intact when the buffer is cleared.
				if( service.fragmentList.size() == msg.arg2 )
				{
					msg.what = msg.arg1;
					msg.obj = service.fragmentList.clone();
					service.fragmentList.clear();
					service.handleServiceMessage( msg );
				}
				break;

			default:
				service.handleServiceMessage( msg );
				break;
		}
	}
}
