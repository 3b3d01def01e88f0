/*
 * Tallies transfer results by file type and turns the tallies into rows in NotiDatabase. Results
 * go through countResult into two sets of five counters. scheduleNotify debounces a NotifyHandler
 * message that stores one summary for each set, worded by taskType, and then zeroes both sets.
 * startWork takes the Wi-Fi lock and listens for network changes; stopWork undoes both and sets
 * cancelled.
 */
package com.eltarix.widgets.uucloud.service;

import android.os.Message;

import com.eltarix.widgets.uucloud.common.NetworkReceiver;
import com.eltarix.widgets.uucloud.common.NetworkStatusListener;
import com.eltarix.widgets.uucloud.database.NotiDatabase;
import com.eltarix.widgets.uucloud.database.NotiMessage;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;
import com.eltarix.widgets.uucloud.filescan.FileUtils;

public abstract class UploadNotifyService extends BaseService implements NetworkStatusListener
{
	/**
	 * Chooses wording and stored type: 1 upload, 2 auto upload, 3 download; other values add no
	 * task phrase.
	 */
	int taskType;
	/**
	 * Filled by countFile for results counted as saved, one counter per FileUtils.getFileType
	 * code, with codes other than 1 to 4 going to fileCountOther.
	 */
	int fileCountType1 = 0;
	int fileCountType3 = 0;
	int fileCountType4 = 0;
	int fileCountType2 = 0;
	int fileCountOther = 0;

	/**
	 * Filled by countDone, which countResult calls for failed results; showDoneNotification
	 * reports them with the fail wording.
	 */
	int doneCountType1 = 0;
	int doneCountType3 = 0;
	int doneCountType4 = 0;
	int doneCountType2 = 0;
	int doneCountOther = 0;

	boolean cancelled = false;

	protected NetworkReceiver networkReceiver;

	// Each service class gets its own pair of notification ids.
	protected final int progressNotificationId = getClass().getName().hashCode();
	protected final int resultNotificationId = progressNotificationId + 1;

	@Override
	public void handleServiceMessage( Message msg )
	{
	}

	@Override
	public void startWork()
	{
		acquireWifiLock();
		// Counts are zeroed on start so totals from an earlier run are not reported again.
		resetCounts();
		registerNetworkReceiver();
	}

	protected void countFile( UploadItem item )
	{
		switch( FileUtils.getFileType( item.fileName ) )
		{
			case 1:
				fileCountType1++;
				break;

			case 2:
				fileCountType2++;
				break;

			case 3:
				fileCountType3++;
				break;

			case 4:
				fileCountType4++;
				break;

			default:
				fileCountOther++;
				break;
		}
	}

	@Override
	public void stopWork()
	{
		cancelled = true;
		unregisterNetworkReceiver();
		releaseWifiLock();
	}

	protected void countDone( UploadItem item )
	{
		switch( FileUtils.getFileType( item.fileName ) )
		{
			case 1:
				doneCountType1++;
				break;

			case 2:
				doneCountType2++;
				break;

			case 3:
				doneCountType3++;
				break;

			case 4:
				doneCountType4++;
				break;

			default:
				doneCountOther++;
				break;
		}
	}

	public void resetCounts()
	{

		fileCountType1 = fileCountType3 = fileCountType4 = fileCountType2 = fileCountOther = 0;

		doneCountType1 = doneCountType3 = doneCountType4 = doneCountType2 = doneCountOther = 0;

	}

	/**
	 * Each call removes the queued message and posts a new one a second later, so calls at 0 s and
	 * 0.5 s give a single NotifyHandler run at 1.5 s that reports everything counted so far.
	 */
	protected void scheduleNotify()
	{
		notifyHandler.removeMessages( 0 );
		notifyHandler.sendEmptyMessageDelayed( 0, 1 * 1000 );
	}

	/**
	 * NotifyHandler calls the plain Handler constructor during field initialisation, so it uses
	 * the looper of the thread that constructs the service.
	 */
	NotifyHandler notifyHandler = new NotifyHandler( this );

	protected void showPendingNotification()
	{

		int nMessageId = 0;
		String strMessage = "";

		// A lone non-zero category uses its own count and any mix uses the sum, so the number is
		// always the total: 3 type-1 and 2 type-3 files reach the last branch with 5.
		if( fileCountType4 > 0 && fileCountOther == 0 && fileCountType1 == 0 && fileCountType2 == 0 && fileCountType3 == 0 )
		{
			nMessageId = fileCountType4;
			strMessage = String.format( getString( R.string.NOTI_MESSAGE_FILE ), fileCountType4 );
		}
		else if( fileCountOther > 0 && fileCountType4 == 0 && fileCountType1 == 0 && fileCountType2 == 0 && fileCountType3 == 0 )
		{
			nMessageId = fileCountOther;
			strMessage = String.format( getString( R.string.NOTI_MESSAGE_FILE ), fileCountOther );
		}
		else if( fileCountType1 > 0 && fileCountType4 == 0 && fileCountOther == 0 && fileCountType2 == 0 && fileCountType3 == 0 )
		{
			nMessageId = fileCountType1;
			strMessage = String.format( getString( R.string.NOTI_MESSAGE_FILE ), fileCountType1 );
		}
		else if( fileCountType2 > 0 && fileCountType4 == 0 && fileCountOther == 0 && fileCountType1 == 0 && fileCountType3 == 0 )
		{
			nMessageId = fileCountType2;
			strMessage = String.format( getString( R.string.NOTI_MESSAGE_FILE ), fileCountType2 );
		}
		else if( fileCountType3 > 0 && fileCountType4 == 0 && fileCountOther == 0 && fileCountType1 == 0 && fileCountType2 == 0 )
		{
			nMessageId = fileCountType3;
			strMessage = String.format( getString( R.string.NOTI_MESSAGE_FILE ), fileCountType3 );
		}
		else
		{
			nMessageId = fileCountType3 + fileCountType4 + fileCountOther + fileCountType1 + fileCountType2;
			strMessage = String.format( getString( R.string.NOTI_MESSAGE_FILE ), nMessageId );
		}
		// When all counts are zero nothing is stored; otherwise a new database helper is opened
		// for this call and closed after one row typed by taskType and keyed by count plus the EA
		// suffix.
		if( nMessageId > 0 )
		{
			// DB에 진행 항목 기록
			NotiDatabase db = new NotiDatabase( this );
			NotiMessage notiMessage = new NotiMessage();

			switch( this.taskType )
			{
				case 1:
				{
					strMessage += ( " " + getString( R.string.NOTI_MESSAGE_UPLOAD ) );
					break;
				}

				case 2:
				{
					strMessage += ( " " + getString( R.string.NOTI_MESSAGE_AUTO_UPLOAD ) );
					break;
				}
				case 3:
				{
					strMessage += ( " " + getString( R.string.NOTI_MESSAGE_DOWNLOAD ) );
					break;
				}
				default:
				{
					break;
				}
			}
			strMessage += ( " " + getString( R.string.NOTI_MESSAGE_SAVED ) );
			// 알림 메시지 저장
			notiMessage.setMsg( strMessage );
			notiMessage.setType( this.taskType );
			notiMessage.setKeyword( nMessageId + getString( R.string.NOTI_MESSAGE_EA ) );
			db.insert( notiMessage );
			db.close();

			// A download that saved files also sets the file box new flag.
			if( nMessageId > 0 && taskType == 3 )
			{
				UCloudPreferences.setFileBoxNew( true );
			}

		}
	}

	protected void showDoneNotification()
	{

		int nMessageId = 0;
		String strMessage = "";

		// Same selection as in showPendingNotification, applied to the failure counters.
		if( doneCountType4 > 0 && doneCountOther == 0 && doneCountType1 == 0 && doneCountType2 == 0 && doneCountType3 == 0 )
		{
			nMessageId = doneCountType4;
			strMessage = String.format( getString( R.string.NOTI_MESSAGE_FILE ), nMessageId );
		}
		else if( doneCountOther > 0 && doneCountType4 == 0 && doneCountType1 == 0 && doneCountType2 == 0 && doneCountType3 == 0 )
		{
			nMessageId = doneCountOther;
			strMessage = String.format( getString( R.string.NOTI_MESSAGE_FILE ), nMessageId );
		}
		else if( doneCountType1 > 0 && doneCountOther == 0 && doneCountType4 == 0 && doneCountType2 == 0 && doneCountType3 == 0 )
		{
			nMessageId = doneCountType1;
			strMessage = String.format( getString( R.string.NOTI_MESSAGE_FILE ), nMessageId );
		}
		else if( doneCountType2 > 0 && doneCountType4 == 0 && doneCountOther == 0 && doneCountType1 == 0 && doneCountType3 == 0 )
		{
			nMessageId = doneCountType2;
			strMessage = String.format( getString( R.string.NOTI_MESSAGE_FILE ), nMessageId );
		}
		else if( doneCountType3 > 0 && doneCountType4 == 0 && doneCountOther == 0 && doneCountType1 == 0 && doneCountType2 == 0 )
		{
			nMessageId = doneCountType3;
			strMessage = String.format( getString( R.string.NOTI_MESSAGE_FILE ), nMessageId );
		}
		else
		{
			nMessageId = doneCountType3 + doneCountType4 + doneCountOther + doneCountType1 + doneCountType2;
			strMessage = String.format( getString( R.string.NOTI_MESSAGE_FILE ), nMessageId );
		}
		if( nMessageId > 0 )
		{
			// DB에 실패 항목 기록
			NotiDatabase db = new NotiDatabase( this );
			NotiMessage notiMessage = new NotiMessage();
			// Stored type starts at 4 and becomes 5 for taskType 2 and 6 for taskType 3,
			// separating failure rows from saved rows, which store taskType itself.
			int nType = 4;
			switch( this.taskType )
			{
				case 1:
				{
					strMessage += ( " " + getString( R.string.NOTI_MESSAGE_UPLOAD ) );
					break;
				}

				case 2:
				{
					strMessage += ( " " + getString( R.string.NOTI_MESSAGE_AUTO_UPLOAD ) );
					nType = 5;
					break;
				}
				case 3:
				{
					strMessage += ( " " + getString( R.string.NOTI_MESSAGE_DOWNLOAD ) );
					nType = 6;
					break;
				}
				default:
				{
					break;
				}
			}
			strMessage += ( " " + getString( R.string.NOTI_MESSAGE_FAIL ) );
			notiMessage.setMsg( strMessage );
			notiMessage.setType( nType );

			notiMessage.setKeyword( nMessageId + getString( R.string.NOTI_MESSAGE_EA ) );
			db.insert( notiMessage );
			db.close();

		}
	}
	private void unregisterNetworkReceiver()
	{
		Logger2.info( "unregisterReceiver" );
		if( networkReceiver != null )
		{
			unregisterReceiver( networkReceiver );
		}
		networkReceiver = null;
	}

	@Override
	public void onNetworkStatucChanged( int network_type )
	{
		switch( network_type )
		{
			default:
				return;
		}
	}

	private void registerNetworkReceiver()
	{
		// Any previous receiver is removed first so only one is registered at a time.
		unregisterNetworkReceiver();

		// 네트워크 변화 감지
		networkReceiver = new NetworkReceiver( this );
		registerReceiver( networkReceiver, networkReceiver.createIntentFilter() );

	}

	/**
	 * A finished transfer counts as saved and a failed one as failed; cancel (2), pause (3) and
	 * overwrite (5) are not counted.
	 */
	void countResult( UploadItem item, int result )
	{
		if( result == 0 )
		{
			countFile( item );
		}
		else if( result != 2 && result != 3 && result != 5 )
		{
			countDone( item );
		}
	}

	protected int getDoneCount()
	{
		// Total failures across all five type counters.
		return doneCountType2 + doneCountType4 + doneCountType1 + doneCountType3 + doneCountOther;
	}

}
