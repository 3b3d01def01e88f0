/*
 * Responds to an "ACTION_RETRY_REGISTER" broadcast by logging a retry for the user and asking
 * NsrmApi to register again. Other actions, and intents with no action, are ignored.
 */
package com.wellevik.lib.nsrm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.wellevik.lib.database.DbMsgLog;
import com.wellevik.lib.util.Logger;

public class NsrmBroadCastReceiver extends WakefulBroadcastReceiver {

	@Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if( action != null ){
            if( "ACTION_RETRY_REGISTER".equals(action) ){
                // An exception from logging or registration is logged at debug level and
                // swallowed, so a failed retry never crashes the receiver.
                try {

                    DbMsgLog.getInstance().putMsgLogForUser(context,  "KPOD 서버 재  전송 시도 ");
                    NsrmApi.requestRegister(context);
                }catch(Exception e ){     
                	Logger.d(this.getClass(),e);
                }        
            }
        }
    }
}
