/*
 * Timer task that broadcasts the re-register action under a permission made of the CP ID plus a
 * fixed suffix, so CP ID wellevik gives wellevik.permission.Push_MESSAGE, then sends a
 * save-device-ID broadcast with no permission.
 */
package com.wellevik.lib.service;

import android.content.Context;
import android.content.Intent;

import com.wellevik.lib.util.Constant;

import java.util.TimerTask;

final class ReRegisterTask extends TimerTask
{	
	ReRegisterTask(Context context, String cpId) {
		mContext = context; 
		mCpId = cpId;
	}
	
	@Override
	public final void run()
    {
        // CP ID를 붙인 권한으로 재등록 요청
        ServiceGateway.sendBroadcastToApps(mContext, new Intent().setAction(Constant.ACTION_RECEIVE_RE_REGISTER), mCpId + Constant.PERMISSION_PUSH_MESSAGE_TAIL);
        mContext.sendBroadcast(new Intent().setAction("IPC.PUSH.PSW.BROADCAST.SAVE_DEVICEID"));
    }
	
	private final String mCpId;
	private final Context mContext;	
}
