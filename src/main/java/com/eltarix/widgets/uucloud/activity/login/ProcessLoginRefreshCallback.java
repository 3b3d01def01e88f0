/*
 * Action callback that calls gotoLoginActivity on the login-processing activity each time it is
 * invoked.
 */
package com.eltarix.widgets.uucloud.activity.login;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class ProcessLoginRefreshCallback implements ActionCallback {
	final ProcessLoginActivity activity;
	
	ProcessLoginRefreshCallback(ProcessLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void invoke() {
		this.activity.gotoLoginActivity();
	}
}
