/*
 * Action callback given to the auto-login notice on the captcha login screen; invoking it calls
 * startProcessLogin.
 */
package com.eltarix.widgets.uucloud.activity.login;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class UnlockLoginCallback implements ActionCallback {
	final UnlockLoginActivity activity;
	
	UnlockLoginCallback(UnlockLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void invoke() {
		activity.startProcessLogin();
	}
}
