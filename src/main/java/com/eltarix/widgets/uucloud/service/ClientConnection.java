package com.eltarix.widgets.uucloud.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.eltarix.widgets.uucloud.util.Logger2;

/**
 * Binds to the service and registers this side's reply Messenger with it.
 */
class ClientConnection implements ServiceConnection
{

	final ServiceConnector service;

	// 생성자
	ClientConnection( ServiceConnector service )
	{
		this.service = service;
	}

	@Override
	public void onServiceConnected( ComponentName className, IBinder ibinder )
	{
		// 서비스와 관계된 오브젝트를 획득한다.
		// 이 접속은 우리가 알고 있는 클래스로 캐스트되는
		// IBinder 서비스 접속의 인터페이스에 맺어진다.

		service.serviceMessenger = new Messenger( ibinder );
		Logger2.debug( "Attached." );

		// 등록 메시지 전송
		try
		{
			// 9991 registers the client; replyTo carries the Messenger the service will answer to.
			Message msg = Message.obtain( null, 9991 );
			msg.replyTo = service.replyMessenger;
			service.serviceMessenger.send( msg );
			Logger2.info( "requested MSG_REGISTER_CLIENT" );
		}
		catch( RemoteException e )
		{
			Logger2.error( e );
		}
	}

	@Override
	public void onServiceDisconnected( ComponentName className )
	{
		// 정상적으로 서비스가 종료되면 이 콜은 불려지지 않을 것이다.
		// 따라서 이 코드는 오직 그 프로세스가 크래쉬하거나 죽었을 때만
		// 수행되도록 예정되어 있다. (과정 자체가 작용을 멈춤)
		service.serviceMessenger = null;
		Logger2.debug( "Disconnected." );
	}
}
