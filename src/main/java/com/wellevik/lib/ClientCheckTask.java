/*
 * Polls five times, a second apart, for a running client; once found it posts 1 if permission
 * holds, else 0.
 */
package com.wellevik.lib;

import com.wellevik.lib.util.Utils;

final class ClientCheckTask implements Runnable {

	@Override
	public final void run() {
		for(int i=0; i < 5; i++) {

			if(Utils.isClientRunning()||Utils.isMqtt2XRunning()){
				KPNSApis.hanlder.sendEmptyMessage(Utils.isRequestPermission(KPNSApis.mContext) ? 1 : 0);
				return;
			}
			
			KPNSApis.Wait(1000);
		}
		
		KPNSApis.hanlder.sendEmptyMessage(0);		
	}
}
