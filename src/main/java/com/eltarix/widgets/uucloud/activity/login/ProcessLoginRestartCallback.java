/*
 * Action callback that sends the login-processing activity to the login screen by calling its
 * gotoLoginActivity.
 */
package com.eltarix.widgets.uucloud.activity.login;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class ProcessLoginRestartCallback implements ActionCallback {
	final ProcessLoginActivity activity;
	
	ProcessLoginRestartCallback(ProcessLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void invoke() {
		this.activity.gotoLoginActivity();
	}
}
