/*
 * Reacts to a finished Netty connect attempt, to either the load-balancer server or a push server,
 * and starts the next step of the connection sequence. The channel goes into the shared
 * PushConnection singleton before the branch is chosen, so it is set even when the attempt failed.
 * A load-balancer success calls requestPushInfo, and a push-server success sends the register
 * request for the encoded user name. Failures close the channel and then either report the service
 * unavailable or fall back on the cached server info.
 */
package com.wellevik.lib.service;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

import com.wellevik.lib.database.DbMsgLog;
import com.wellevik.lib.net.PushConnection;
import com.wellevik.lib.util.Prefs;
import com.wellevik.lib.util.Utils;

final class ConnectionResultHandler implements ChannelFutureListener
{
	ConnectionResultHandler(PushClientManager pushClientManager)
	{
		mPushClientManager = pushClientManager;
	}
	
	@Override
	public final void operationComplete(ChannelFuture connectionfuture)
	{
		Channel socket = connectionfuture.getChannel();
        PushConnection.getInstance().setChannel(socket);
        
        // LB 서버 접속
		if (Utils.isLbServer(socket))
        {
            if (connectionfuture.isSuccess())
            {
            	// LB 서버 접속 성공, Retry Count 초기화
            	Prefs.resetConnectRetryPrefs(PushClientManager.mContext, 0);
            	
        		// DB 기록
        		DbMsgLog.getInstance().putMsgLogForDeveloper(PushClientManager.mContext, "LB Server 연결 성공");
            	
        		mPushClientManager.requestPushInfo();
            }
            else
            {
            	// LB 서버 접속 실패, Retry Count를 증가한다.
            	int connectRetryCount = Prefs.getConnectFailCount(PushClientManager.mContext);
            	// The fail count is a read-then-write increment, so a stored 2 becomes 3; the
            	// success branch above clears it through resetConnectRetryPrefs.
            	Prefs.setConnectFailCount(PushClientManager.mContext, connectRetryCount + 1);
            	
        		// DB 기록
        		DbMsgLog.getInstance().putMsgLogForDeveloper(PushClientManager.mContext, "LB Server 연결 실패");
            	
        		// Waits until the close completes, so the unavailable notice below goes out only
        		// after the channel is shut.
        		socket.close().awaitUninterruptibly();
      	        
        		ServiceGateway.notifyServiceUnavailable(PushClientManager.mContext);
      	     }
        }
		else
        {
        	// Push 서버 접속
            if (connectionfuture.isSuccess())
            {
            	// 연결 성공
        		// DB 기록
        		DbMsgLog.getInstance().putMsgLogForDeveloper(PushClientManager.mContext, "Push Server 연결 성공");
        		
        		mPushClientManager.sendRegisterRequest(PushClientManager.mEncUserName);
            }
            else
            {
            	socket.close().awaitUninterruptibly();
            	
            	if(mPushClientManager.mPushInfoResp != null && mPushClientManager.mPushInfoResp.getPushInfoList() != null) {
            		// DB 기록
            		DbMsgLog.getInstance().putMsgLogForDeveloper(PushClientManager.mContext, "Push Server 연결 실패, 접속 가능한 서버 =  " +  mPushClientManager.mPushInfoResp.getPushInfoList().size());
            	}
            	
            	// Null or expired cached info leaves no server list to retry, so queued work is
            	// processed instead; otherwise the same cached response is handed back to
            	// connectPushServer for another attempt.
            	if (mPushClientManager.mPushInfoResp == null || mPushClientManager.mPushInfoResp.isExpired()) {
            		// 서버 정보가 없거나 만료된 경우
            		mPushClientManager.processWaitingIntents();
            	} else {
            		// 기존 서버 정보로 재접속
                	mPushClientManager.connectPushServer(mPushClientManager.mPushInfoResp);
            	}
            }
        }
	}
	
	private PushClientManager mPushClientManager;
}
