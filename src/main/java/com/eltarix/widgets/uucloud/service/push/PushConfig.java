/*
 * Static push settings; pushKey is read from preferences once, when the class is first loaded.
 */
package com.eltarix.widgets.uucloud.service.push;

import com.eltarix.widgets.uucloud.util.AppPreferences;

public class PushConfig {

	public static String pushKey = AppPreferences.getPushRegId();
	public static String pushType = "2";

}
