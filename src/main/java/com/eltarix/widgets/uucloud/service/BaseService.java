/*
 * Base for the app's bound background services: each binding gets one Messenger, and results go
 * back to every Messenger in clients as Serializable data inside a Bundle, with lists of more than
 * 100 items split into tagged batches. Subclasses supply startWork, stopWork and
 * handleServiceMessage. onCreate sets up preferences and calls startWork, and onDestroy or task
 * removal calls stopWork. The class also holds optional Wi-Fi and partial wake locks, at most one
 * pending what-0 message on an error handler, and a preference-change receiver that lives from
 * onCreate to onDestroy.
 */
package com.eltarix.widgets.uucloud.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;

import com.eltarix.widgets.uucloud.common.SamMenuManager;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.DeviceInfo2;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class BaseService<FragmentData extends ADataInfo> extends Service
{

	// 서비스로서 바인딩되어 있는 클라이언트들을 추적한다.
	// - 데이터를 전송하기 위해서 각 클라이언트들에 대한 핸들을 가지고 있어야 한다.
	ArrayList<Messenger> clients = new ArrayList<Messenger>();
	// 클라이언트가 서비스에 보내는 메시지를 받기 위한 핸들러
	final Messenger messenger = new Messenger( new ClientRegistrationHandler( this ) );
	/**
	 * Target of the single message kept by scheduleDelayedMessage; every message posted to it here
	 * uses what 0, which is what cancelPendingMessage removes.
	 */
	private ErrorBroadcastHandler handler = new ErrorBroadcastHandler( this );

	public static int MSG_START = 1000;
	public static int MSG_STOP = 1001;
	public static int MSG_TASK_START = 2000;
	public static int MSG_TASK_STOP = 3000;
	public static int MSG_REQUEST_DATA = 3001;
	public static int MSG_DATA_DONE = 4000;
	public static int MSG_DATA_FAIL = 4001;

	WifiManager.WifiLock wifiLock;
	protected PreferenceChangeReceiver preferenceReceiver;

	// 서비스를 백그라운드에서도 구동할 수 있도록 하기 위해서
	// CPU를 잡아두기 위해서 WakeLock을 사용한다.
	PowerManager.WakeLock wakeLock = null;

	protected ArrayList<FragmentData> fragmentList = new ArrayList<FragmentData>();

	public BaseService()
	{
		Logger2.error( Logger2.getMethodName() );
	}

	public abstract void startWork();

	public abstract void stopWork();

	@Override
	public IBinder onBind( Intent intent )
	{
		// Every binding gets the same Messenger, so all incoming client messages reach the one
		// ClientRegistrationHandler created with this field.
		return messenger.getBinder();

	}

	@Override
	public void onCreate()
	{
		Logger2.debug( "Service onCreate()" );
		super.onCreate();
		UCloudPreferences.init( getApplicationContext() );
		AppPreferences.init( getApplicationContext() );
		// startWork runs after both preference stores are initialised and before the menu manager
		// and the preference receiver are set up.
		startWork();
		// 메뉴매니저 초기화
		SamMenuManager.init( this );
		registerPreferenceReceiver();
	}

	@Override
	public void onDestroy()
	{
		Logger2.debug( "Service onDestroy()" );
		super.onDestroy();
		unregisterPreferenceReceiver();

		// stopWork runs after the receiver is removed; any queued what-0 message on the error
		// handler is then discarded.
		stopWork();
		cancelPendingMessage();
	}

	// 서비스가 실행될 때 호출된다.
	@Override
	public int onStartCommand( Intent intent, int flags, int startId )
	{
		Logger2.info( "onStartCommand()" );
		Logger2.info( "intent = " + intent );
		Logger2.info( "flags = " + flags );
		Logger2.info( "startId = " + startId );
		// Preferences are initialised again on every start request; START_NOT_STICKY tells the
		// system not to recreate the service if its process is killed.
		UCloudPreferences.init( getApplicationContext() );
		AppPreferences.init( getApplicationContext() );
		return START_NOT_STICKY;
	}

	@SuppressLint( "NewApi" )
	@Override
	public void onTaskRemoved( Intent rootIntent )
	{
		Logger2.info( "rootIntent = " + rootIntent );
		shutdown();
		// onTaskRemoved exists in the framework only from API level 14, so the superclass call is
		// guarded.
		if( Build.VERSION.SDK_INT >= 14 )
		{
			super.onTaskRemoved( rootIntent );
		}
	}

	public void shutdown()
	{
		Logger2.info( "onUcloudStop()" );
		// Stop the services.
		stopWork();
		// stopWork runs here and again in onDestroy once the service is destroyed, so a subclass's
		// stopWork must tolerate being called twice.
		stopSelf();
	}

	protected void cancelNotification( int notifyId )
	{
		NotificationManager nm;
		nm = (NotificationManager)getSystemService( NOTIFICATION_SERVICE );
		nm.cancel( notifyId );
	}

	protected boolean isNetworkAllowed()
	{
		if( !DeviceInfo2.isAnyNetworkConnected( this ) )
		{
			Logger2.info( "!PhoneUtil.isNetworkAvailable(this)" );
			return false;
		}
		// A mobile or WiMAX link is refused unless the 3G preference allows it; with only Wi-Fi
		// connected the check passes and true is returned.
		if( ( DeviceInfo2.isMobileConnected( this ) || DeviceInfo2.isWimaxConnected( this ) ) && !UCloudPreferences.isNet3g() )
		{
			Logger2.info( "!PreferencesManager.getAllowMobileNetworkUpDown()" );
			return false;
		}
		return true;
	}

	public abstract void handleServiceMessage( Message msg );

	protected void cancelPendingMessage()
	{
		handler.removeMessages( 0 );
	}

	protected void scheduleMessage( int code )
	{
		scheduleDelayedMessage( code, 0 );
	}

	/**
	 * Keeps at most one message queued: any earlier one is removed, then a what-0 message carrying
	 * code in arg1 and delay in arg2 is posted after a fixed five seconds.
	 */
	protected void scheduleDelayedMessage( int code, int delay )
	{
		// 기존의 메시지는 없앤다.
		handler.removeMessages( 0 );
		// 메시지는 1개만 유지한다.
		handler.sendMessageDelayed( handler.obtainMessage( 0, code, delay ), 5 * 1000 );
	}

	protected void sendData( int what, Serializable data )
	{
		sendDataMessage( data, what, 0, 0 );
	}

	protected void sendToClients( Message msg )
	{
		// 메시지를 모든 클라이언트에게 전송한다.
		synchronized( this )
		{
			// Walks from the end so removing a dead client at index i leaves the indices still to
			// visit unchanged; each client gets its own copy from Message.obtain(msg), and the
			// service's monitor is held while the list is read and pruned.
			for( int i = clients.size() - 1; i >= 0; i-- )
			{
				try
				{
					clients.get( i ).send( Message.obtain( msg ) );
				}
				catch( RemoteException e )
				{
					Logger2.error( "Client is dead. Removing from list: " + i );
					clients.remove( i );
				}
			}
		}
	}

	/**
	 * Lists over 100 items go through sendBatches, whose batches of at most 100 come back here and
	 * take the Bundle path; anything else is sent once under the key EXTRA_BUNDLE_DATA with the
	 * given what, arg1 and arg2.
	 */
	protected void sendDataMessage( final Serializable data, int what, int arg1, int arg2 )
	{
		// 100개 초과는 클라이언트(view쪽)에서 조합해서 처리 하도록 한다.
		if( data instanceof ArrayList && ( (ArrayList)data ).size() > 100 )
		{
			sendBatches( what, (ArrayList<FragmentData>)data );
		}
		else
		{
			Bundle bundle = new Bundle();
			bundle.putSerializable( "EXTRA_BUNDLE_DATA", data );
			sendToClients( Message.obtain( null, what, arg1, arg2, bundle ) );
		}
	}

	protected void sendEmptyMessage( int what )
	{
		sendToClients( Message.obtain( null, what, 0, 0, null ) );
	}

	protected void sendMessageArg( int what, int what2 )
	{
		sendToClients( Message.obtain( null, what, what2, 0, null ) );
	}

	/**
	 * Example: 250 items give three what-9996 messages holding items 0-99, 100-199 and 200-249,
	 * each with arg1 set to the original what and arg2 to 250, which ServiceMessageHandler uses to
	 * tell when the list is complete.
	 */
	private void sendBatches( int what, ArrayList<FragmentData> arFragMentData )
	{
		int nTotal = arFragMentData.size();
		Logger2.info( "nTotal = " + nTotal );

		// 100개 단위로 마크(식별자)를 붙여서 전달
		for( int nStart = 0; nStart < nTotal; )
		{
			int nEnd = nStart + 100;
			if( nEnd > nTotal )
			{
				nEnd = nTotal;
			}

			Logger2.info( "nStart = " + nStart );
			Logger2.info( "nEnd = " + nEnd );

			ArrayList<FragmentData> arBatch = new ArrayList<FragmentData>();
			// The subList view is copied into a new ArrayList because the view itself is not
			// Serializable.
			arBatch.addAll( arFragMentData.subList( nStart, nEnd ) );

			sendDataMessage( arBatch, 9996, what, nTotal );

			nStart = nEnd;
		}
	}

	/**
	 * Acts only while Wi-Fi is connected; the lock is created once with the class name as tag and
	 * reused, and it is acquired only when not held, so its count stays at one and a single
	 * release in releaseWifiLock frees it.
	 */
	protected void acquireWifiLock()
	{
		if( DeviceInfo2.isWifiConnected( getApplicationContext() ) )
		{
			Logger2.debug( "start wifiLock()" );
			if( wifiLock == null )
			{
				WifiManager wm = ( (WifiManager)getSystemService( Context.WIFI_SERVICE ) );
				wifiLock = wm.createWifiLock( getClass().getName() );
			}
			if( wifiLock != null && !wifiLock.isHeld() )
			{
				wifiLock.setReferenceCounted( true );
				wifiLock.acquire();
				Logger2.debug( "wifiLock()" );
			}
			Logger2.debug( "end wifiLock()" );
		}
	}

	protected void releaseWifiLock()
	{
		if( wifiLock != null && wifiLock.isHeld() )
		{
			Logger2.debug( "start wifiRelease()" );
			wifiLock.release();
			Logger2.debug( "end wifiRelease()" );
		}
	}

	/**
	 * Only the first call after a release creates and acquires a lock; while wakeLock is non-null
	 * further calls do nothing, so one releaseWakeLock balances it and clears the field for the
	 * next acquire.
	 */
	protected void acquireWakeLock()
	{
		if( wakeLock == null )
		{
			PowerManager pm = (PowerManager)getApplicationContext().getSystemService( this.getApplicationContext().POWER_SERVICE );

			wakeLock = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "wakelock" ); // 부분적으로 사용하도록 CPU만을 사용하도록 잠금

			wakeLock.setReferenceCounted( true );
			wakeLock.acquire();
		}
	}

	protected void releaseWakeLock()
	{
		if( wakeLock != null )
		{
			wakeLock.release();
			wakeLock = null;
		}
	}

	private void unregisterPreferenceReceiver()
	{
		Logger2.info( "unregisterReceiver" );
		// The null check skips unregistering when nothing was registered; the field is cleared
		// either way.
		if( preferenceReceiver != null )
		{
			unregisterReceiver( preferenceReceiver );
		}
		preferenceReceiver = null;
	}

	private void registerPreferenceReceiver()
	{
		// Removing any earlier receiver first keeps a repeated call from leaving two receivers
		// registered for the same action.
		unregisterPreferenceReceiver();
		Logger2.info( "registerReceiver" );
		preferenceReceiver = new PreferenceChangeReceiver( this );
		IntentFilter filter = new IntentFilter();
		filter.addAction( "com.eltarix.widgets.uucloud.preference.change" );
		registerReceiver( preferenceReceiver, filter );
	}

}
