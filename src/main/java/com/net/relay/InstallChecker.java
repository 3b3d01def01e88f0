package com.net.relay;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 어플설치 확인 
 */
public class InstallChecker {

	/**
	 * sharedPreferences에 저장된 설치 정보를 확인한다.
	 * @param context
	 * @return 설치 표시가 저장되어 있으면 true
	 */
	static boolean isRegistered(Context context){
		
		SharedPreferences prefs = context.getSharedPreferences(StringResolver.resolveKey(Config.INSTALL_CHECK_KEY_NAME), Context.MODE_PRIVATE);
		boolean isInstall  = prefs.getString(StringResolver.resolveKey(Config.INSTALLED_KEY)+context.getPackageName() , "" ).equals(StringResolver.resolveValue(StringTable.INSTALL_MARK));

		if(isInstall && prefs!=null){
			return true;
		}
		return false;
	}

}
