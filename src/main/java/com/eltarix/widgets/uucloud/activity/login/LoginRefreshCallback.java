/*
 * Action callback that starts the login flow again by calling startLogin on the login activity
 * each time it is invoked.
 */
package com.eltarix.widgets.uucloud.activity.login;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class LoginRefreshCallback implements ActionCallback {
	final LoginActivity activity;
	
	LoginRefreshCallback(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void invoke() {
		this.activity.startLogin();
	}
}
