/*
 * Turns ClientCheckTask codes into listener callbacks: 0 reports failure, and 1 creates the
 * singleton if needed and reports success; other codes are ignored.
 */
package com.wellevik.lib;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			KPNSApis.mListener.onFailInitialize();
			break;
		case 1:
			
			if(KPNSApis.kpnsApis == null) {
				KPNSApis.kpnsApis = new KPNSApis(KPNSApis.mContext);
			}
			
			KPNSApis.mListener.onSuccessInitialize(KPNSApis.kpnsApis);
			break;
		default:
			break;
		}
	}
}
