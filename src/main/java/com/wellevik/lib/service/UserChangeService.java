package com.wellevik.lib.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.wellevik.lib.database.DbMsgLog;
import com.wellevik.lib.receiver.UserChangeReceiver;
import com.wellevik.lib.util.Constant;

/**
 * Listens for the platform user background and foreground broadcasts for as long as this service
 * lives. The receiver is registered dynamically, so it only works while the service is running.
 */
public class UserChangeService extends Service {

	private UserChangeReceiver userChangeReceiver;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    @Override 
    public void onCreate() {
    	registerUserChangeReceiver();
    }
    
    @Override 
    public void onDestroy() {
    	if(userChangeReceiver != null) {
    		unregisterReceiver(userChangeReceiver);
    		
   		 	// DB 기록
   		 	DbMsgLog.getInstance().putMsgLogForUser(this, "UserChangeService unregisterReceiver!!");
    	}
    	
    	super.onDestroy();
   	}
    
    /**
     * A null intent means the system restarted this sticky service after killing it, so the
     * receiver is registered here if onCreate has not already registered it. Every other start
     * relies on the registration done in onCreate.
     */
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null && userChangeReceiver == null) {			
			registerUserChangeReceiver();
		}
		
		// START_STICKY asks the system to recreate the service after it is killed. The restart
		// delivers a null intent, which the branch above handles.
		return START_STICKY;
	}
    
    private void registerUserChangeReceiver() {    	
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.ACTION_USER_BACKGROUND);
		filter.addAction(Constant.ACTION_USER_FOREGROUND);

		userChangeReceiver = new UserChangeReceiver();
		registerReceiver(userChangeReceiver, filter);
		
		// DB 기록
		DbMsgLog.getInstance().putMsgLogForUser(this, "UserChangeService registerReceiver!!");
    }
}
