/*
 * Action callback carrying an integer code, fixed at construction, that it passes to
 * gotoUnlockLogin on the login-processing activity.
 */
package com.eltarix.widgets.uucloud.activity.login;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class ProcessLoginCodeAction implements ActionCallback {
	final ProcessLoginActivity activity;
	private final int code;
	
	ProcessLoginCodeAction(ProcessLoginActivity activity, int code) {
		this.activity = activity;
		this.code = code;
	}
	
	@Override
	public void invoke() {
		activity.gotoUnlockLogin(code);
	}
}
