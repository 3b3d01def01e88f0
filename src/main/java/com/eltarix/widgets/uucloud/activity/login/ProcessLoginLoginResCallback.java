/*
 * Ends the login-processing activity with RESULT_CANCELED and an intent whose EXTRA_FAIL_COUNT is
 * the login response's loginFailCount. It works like the fail-count callback, but it reads the
 * count from the response object when invoked.
 */
package com.eltarix.widgets.uucloud.activity.login;

import android.app.Activity;
import android.content.Intent;

import com.eltarix.widgets.uucloud.common.ActionCallback;
import com.eltarix.widgets.uucloud.network.response.LoginRes;

class ProcessLoginLoginResCallback implements ActionCallback {
	final ProcessLoginActivity activity;
	private final LoginRes loginRes;
	
	ProcessLoginLoginResCallback(ProcessLoginActivity activity, LoginRes loginRes) {
		this.activity = activity;
		this.loginRes = loginRes;
	}
	
	@Override
	public void invoke() {
		Intent intent = new Intent();
		intent.putExtra("EXTRA_FAIL_COUNT", loginRes.loginFailCount); 
		activity.setResult(Activity.RESULT_CANCELED, intent);
		activity.finish();
	}
}
