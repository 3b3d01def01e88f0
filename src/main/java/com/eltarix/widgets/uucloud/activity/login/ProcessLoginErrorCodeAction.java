/*
 * Action callback holding one integer code. Invoking it makes the login-processing activity show
 * its timeout dialog for that code.
 */
package com.eltarix.widgets.uucloud.activity.login;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class ProcessLoginErrorCodeAction implements ActionCallback {
	final ProcessLoginActivity activity;
	private final int code;
	
	ProcessLoginErrorCodeAction(ProcessLoginActivity activity, int code) {
		this.activity = activity;
		this.code = code;
	}
	
	@Override
	public void invoke() {
		activity.showTimeoutDialog(code);
	}
}
