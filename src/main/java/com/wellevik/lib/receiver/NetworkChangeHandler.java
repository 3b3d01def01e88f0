/*
 * Handles a message whose obj must be a Context and restarts the push client service, but only
 * when no retry time is stored (-1) or the last one is more than ten seconds old. Before
 * restarting, it compares the active network type with the stored previous type. If the type has
 * changed, it records the new type and closes the current connection, so the restarted service
 * reconnects on the new network.
 */
package com.wellevik.lib.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.wellevik.lib.database.DbMsgLog;
import com.wellevik.lib.service.PushClientManager;
import com.wellevik.lib.service.ServiceGateway;
import com.wellevik.lib.util.Logger;
import com.wellevik.lib.util.Prefs;

final class NetworkChangeHandler extends Handler{

	@Override
	public final void handleMessage(Message msg) {
		Logger.d(
				getClass(),
				"CONNECTIVITY_CHANGE_FOR_START_SERVICE startPushClientService!!!");

		Context ctx = (Context) msg.obj;
		long time = Prefs.getServiceRetryTime(ctx);

		// For example, a retry stored 4000 ms ago falls to the else branch and only logs, while
		// one stored 12000 ms ago restarts the service.
		if(time == -1 || System.currentTimeMillis() - time > 10000){
			
			// 네트워크 종류가 바뀐 경우 기존 연결을 종료
			ConnectivityManager mConnMgr = (ConnectivityManager)(ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
			if(mConnMgr!=null){
				NetworkInfo info = mConnMgr.getActiveNetworkInfo();

				
				
				if(info!=null){
					DbMsgLog.getInstance().putMsgLogForUser(ctx, "이전 네트워크 "+Prefs.getPreNetwotkType(ctx)+" / 현재 네트워크 "+info.getType());
					if(Prefs.getPreNetwotkType(ctx)!=info.getType()){
						Prefs.setNetworkType(ctx,info.getType());
						PushClientManager.getInstance(ctx);
						PushClientManager.closeConnection();
					}
				}
			}
		
			DbMsgLog.getInstance()
			.putMsgLogForUser(ctx, "네트워크가 연결되어 서비스를 재기동합니다.");
			// The time is stamped before the service starts, so any message handled within the
			// next ten seconds is turned away by the check above.
			Prefs.setServiceRetryTime(ctx, System.currentTimeMillis());
			ServiceGateway.startPushClientService(ctx);
		}else{
			DbMsgLog.getInstance().putMsgLogForUser(ctx, "10초가 경과하지 않아 서비스를 재기동하지 않습니다.");
		}
	}

}
