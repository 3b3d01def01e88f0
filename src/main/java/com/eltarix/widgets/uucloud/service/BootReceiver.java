/*
 * Starts the auto-upload service through ServiceConnector when the device reports that boot has
 * completed.
 */
package com.eltarix.widgets.uucloud.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eltarix.widgets.uucloud.util.Logger2;

/**
 * 부팅 완료를 감지해서 자동업로드 서비스를 시작한다.
 */
public class BootReceiver extends BroadcastReceiver {

	public static boolean bootCompleted = false;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Null actions are ignored. Every other action is logged, and only boot completed starts
		// the service.
		String action = intent.getAction();
		
		if (action != null) {
			Logger2.debug("BroadcastReceiver : " + action);

			if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
				Logger2.debug("BackUpServcie ACTION_BOOT_COMPLETED");

				// 부팅 완료 후 자동업로드 서비스를 시작합니다.
                ServiceConnector.startService(context, AutoUploadService.class);
				
			}
		}
	}

}
