/*
 * Action callback that, when invoked, shows the login info activity's loading indicator and then
 * calls its clearTrash method.
 */
package com.eltarix.widgets.uucloud.activity.login;

import com.eltarix.widgets.uucloud.common.ActionCallback;

class LoginInfoRefreshCallback implements ActionCallback {
	final LoginInfoActivity activity;
	
	LoginInfoRefreshCallback(LoginInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void invoke() {
		this.activity.showLoading(true);
		this.activity.clearTrash();
	}
}
