/*
 * Reacts to the system's user background and foreground broadcasts and writes each one to the
 * message log. On background, it stores foreground as false and sends FINISH_SERVICE to
 * PushClientService. On foreground, it stores true, closes the current push connection, stamps the
 * service retry time and starts the push client service again.
 */
package com.wellevik.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellevik.lib.database.DbMsgLog;
import com.wellevik.lib.service.PushClientManager;
import com.wellevik.lib.service.PushClientService;
import com.wellevik.lib.service.ServiceGateway;
import com.wellevik.lib.util.Logger;
import com.wellevik.lib.util.Prefs;

/**
 * 사용자 전환(background / foreground) 시 푸시 서비스를 종료하거나 재기동
 */
public class UserChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();

		Logger.d(getClass(),"UserChangeEventReceiver :: onReceive() action=" + action);
		DbMsgLog.getInstance().putMsgLogForUser(context,"UserChangeEventReceiver onReceive() action="+action);

		
		if(Intent.ACTION_USER_BACKGROUND.equals(action)){
			// backgroung 진입 시
			DbMsgLog.getInstance().putMsgLogForUser(context, "ACTION_USER_BACKGROUND 이벤트를 수신하였습니다.");	
			Prefs.setForeground(context, false);
			// finish 상태 전이를 위해 background
			context.startService(new Intent(context,PushClientService.class).setAction("FINISH_SERVICE"));
			
			
		}else if(Intent.ACTION_USER_FOREGROUND.equals(action)){
			// foreground 진입 시
			DbMsgLog.getInstance()
			.putMsgLogForUser(context,"ACTION_USER_FOREGROUND 이벤트를 수신하였습니다.");	
			Prefs.setForeground(context, true);
			PushClientManager.getInstance(context);
			// Closing first means the service started below builds a fresh connection rather than
			// keeping the previous one.
			PushClientManager.closeConnection();
			
			// This is the retry time NetworkChangeHandler compares against, so a connectivity
			// message within ten seconds will not restart the service a second time.
			Prefs.setServiceRetryTime(context, System.currentTimeMillis());
			ServiceGateway.startPushClientService(context);
		}

	}


}
