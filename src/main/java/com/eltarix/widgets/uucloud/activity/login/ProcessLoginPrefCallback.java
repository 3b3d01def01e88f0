/*
 * When invoked, sets the net-check preference to false, then sends the login-processing activity
 * home and finishes it.
 */
package com.eltarix.widgets.uucloud.activity.login;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

class ProcessLoginPrefCallback implements ActionCallback {
	final ProcessLoginActivity activity;
	
	ProcessLoginPrefCallback(ProcessLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void invoke() {
		UCloudPreferences.setNetCheck(false);
		activity.gotoHome();
		activity.finish();
	}
}
