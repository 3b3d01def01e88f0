/*
 * Action callback that hands control back to the login-processing activity by calling its
 * proceedAfterLogin when invoked.
 */
package com.eltarix.widgets.uucloud.activity.login;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class ProcessLoginBackCallback implements ActionCallback {
	final ProcessLoginActivity activity;
	
	ProcessLoginBackCallback(ProcessLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void invoke() {
		activity.proceedAfterLogin();
	}
}
