/*
 * Turns committed changes to a fixed set of UCloudPreferences keys into a package-scoped
 * broadcast; UCloudPreferences.init creates and registers it on its shared file.
 */
package com.eltarix.widgets.uucloud.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Sends the "com.eltarix.widgets.uucloud.preference.change" broadcast for the listed keys only.
 * Receivers must hold the permission named after the package.
 */
class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Whichever Context init passed in; used only to send the broadcast.
	 */
	private final Context context;

	PreferenceChangeListener(Context context) {
		this.context = context;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only the key name is tested; neither the key nor the new value is put into the Intent,
		// so receivers have to read the preferences again to learn what changed.
		if (UCloudPreferences.PREF_KEY_NET3G.equals(key)
				|| UCloudPreferences.PREF_KEY_NET.equals(key)
				|| "netcheck".equals(key)
				|| UCloudPreferences.PREF_KEY_COPY_TO_GALLERY.equals(key)
				|| UCloudPreferences.PREF_KEY_AUTO_UPLOAD_TARGET.equals(key)
				|| UCloudPreferences.IS_PRESS_HOME_KEY.equals(key)
				|| UCloudPreferences.PREF_SCREEN_OFF.equals(key)
				|| UCloudPreferences.PREF_KEY_AUTO_UPLOAD_FLAG.equals(key)
				|| UCloudPreferences.PREF_KEY_AUTO_UPLOAD_LAST_UPDATE_TIME_VIDEO.equals(key)
				|| UCloudPreferences.PREF_KEY_AUTO_UPLOAD_CURRENT_TIME.equals(key)
				) {
			Logger2.debug("Send change Preference event : " + key);
			Intent intent = new Intent("com.eltarix.widgets.uucloud.preference.change");
			context.sendBroadcast(intent, context.getPackageName());
		}
	}

}
