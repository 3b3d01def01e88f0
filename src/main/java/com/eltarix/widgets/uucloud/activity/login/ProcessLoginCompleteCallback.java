/*
 * Action callback that sends the login-processing activity to the home screen through gotoHome and
 * then finishes that activity.
 */
package com.eltarix.widgets.uucloud.activity.login;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class ProcessLoginCompleteCallback implements ActionCallback {
	final ProcessLoginActivity activity;
	
	ProcessLoginCompleteCallback(ProcessLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void invoke() {
		activity.gotoHome();
		activity.finish();
	}
}
